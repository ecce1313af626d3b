package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import java.util.Collection;
import java.util.Map;

@AutoValue
public abstract class DocumentationConfig implements IUniquelyNamed {

  abstract String getParentName();
  public abstract String getDocumentation();
  abstract Map<String, IModelDiagram> getModelDiagramMap();

  public static Builder builder(final String applicationName) {
    return new AutoValue_DocumentationConfig.Builder().parentName(applicationName);
  }

  public Collection<IModelDiagram> getModelDiagrams() {
    return getModelDiagramMap().values();
  }

  @Override
  public String getUniqueName() {
    return getParentName();
  }

  @Override
  public String getPrefixedUniqueName() {
    return "Application." + getUniqueName();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    abstract Builder parentName(String parentName);
    public abstract Builder documentation(String documentation);
    public abstract Builder modelDiagramMap(Map<String, IModelDiagram> modelDiagramMap);
    public abstract DocumentationConfig build();
  }
}
