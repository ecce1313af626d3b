/*
 * An immutable AutoValue holding an application's documentation text and its model diagrams, kept
 * in a map keyed by diagram name. Its unique name is the application name given to builder, with
 * "Application." as the prefix.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@AutoValue
public abstract class DocumentationConfig implements IUniquelyNamed {

  abstract String getParentName();
  public abstract String getDocumentation();
  abstract Map<String, IModelDiagram> getModelDiagramMap();

  public static Builder builder(final String applicationName) {
    return new AutoValue_DocumentationConfig.Builder().parentName(applicationName);
  }

  /**
   * Returns the map's values in the map's own iteration order. When the map was built through
   * modelDiagrams, that order is the order the diagrams were given in.
   */
  public Collection<IModelDiagram> getModelDiagrams() {
    return getModelDiagramMap().values();
  }

  @Override
  public String getUniqueName() {
    // The unique name is the parent application name alone. For example, "Sales" gives the
    // prefixed name "Application.Sales".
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

    /**
     * Sets the diagrams keyed by name, keeping the given order (a later diagram with the same
     * name replaces an earlier one).
     */
    public Builder modelDiagrams(Collection<? extends IModelDiagram> modelDiagrams) {
      final Map<String, IModelDiagram> byName = new LinkedHashMap<>();
      for (IModelDiagram diagram : modelDiagrams) {
        byName.put(diagram.getName(), diagram);
      }
      // The map is wrapped read-only, so the built config's diagrams cannot be changed through
      // getModelDiagramMap.
      return modelDiagramMap(Collections.unmodifiableMap(byName));
    }

    public abstract DocumentationConfig build();
  }
}
