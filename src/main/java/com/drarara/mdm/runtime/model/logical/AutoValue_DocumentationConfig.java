/*
 * Holds an immutable triple: a parent name, documentation text and a map of diagrams keyed by
 * string. Instances come only from the nested Builder, which rejects null for every value and
 * refuses to build until all three are set. equals and hashCode cover all three values.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.Map;

final class AutoValue_DocumentationConfig extends DocumentationConfig {

  private final String parentName;

  private final String documentation;

  /**
   * Stores the reference passed to the builder, not a copy. Later changes a caller makes to that
   * map show through getModelDiagramMap, equals and hashCode.
   */
  private final Map<String, IModelDiagram> modelDiagramMap;

  private AutoValue_DocumentationConfig(
      String parentName,
      String documentation,
      Map<String, IModelDiagram> modelDiagramMap) {
    this.parentName = parentName;
    this.documentation = documentation;
    this.modelDiagramMap = modelDiagramMap;
  }

  /**
   * Package-private, like getModelDiagramMap, while getDocumentation is public.
   */
  @Override
  String getParentName() {
    return parentName;
  }

  @Override
  public String getDocumentation() {
    return documentation;
  }

  @Override
  Map<String, IModelDiagram> getModelDiagramMap() {
    return modelDiagramMap;
  }

  @Override
  public String toString() {
    return "DocumentationConfig{"
        + "parentName=" + parentName + ", "
        + "documentation=" + documentation + ", "
        + "modelDiagramMap=" + modelDiagramMap
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DocumentationConfig and reads the other side through its getters. No null checks
    // are needed because all three values here are guaranteed non-null.
    if (o instanceof DocumentationConfig) {
      DocumentationConfig that = (DocumentationConfig) o;
      return this.parentName.equals(that.getParentName())
          && this.documentation.equals(that.getDocumentation())
          && this.modelDiagramMap.equals(that.getModelDiagramMap());
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR scheme as DisplayCard over parentName,
   * documentation and the map, in that order. The map's part depends on its current entries.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.parentName.hashCode();
    h$ *= 1000003;
    h$ ^= this.documentation.hashCode();
    h$ *= 1000003;
    h$ ^= this.modelDiagramMap.hashCode();
    return h$;
  }

  static final class Builder extends DocumentationConfig.Builder {
    private String parentName;
    private String documentation;
    private Map<String, IModelDiagram> modelDiagramMap;
    Builder() {
    }
    /**
     * Package-private, so only code in this package can set the parent name, while the other two
     * setters are public.
     */
    @Override
    DocumentationConfig.Builder parentName(String parentName) {
      if (parentName == null) {
        throw new NullPointerException("Null parentName");
      }
      this.parentName = parentName;
      return this;
    }
    @Override
    public DocumentationConfig.Builder documentation(String documentation) {
      if (documentation == null) {
        throw new NullPointerException("Null documentation");
      }
      this.documentation = documentation;
      return this;
    }
    @Override
    public DocumentationConfig.Builder modelDiagramMap(Map<String, IModelDiagram> modelDiagramMap) {
      if (modelDiagramMap == null) {
        throw new NullPointerException("Null modelDiagramMap");
      }
      this.modelDiagramMap = modelDiagramMap;
      return this;
    }
    @Override
    public DocumentationConfig build() {
      if (this.parentName == null
          || this.documentation == null
          || this.modelDiagramMap == null) {
        // Lists every missing value before failing. With only the map unset the message reads
        // "Missing required properties: modelDiagramMap".
        StringBuilder missing = new StringBuilder();
        if (this.parentName == null) {
          missing.append(" parentName");
        }
        if (this.documentation == null) {
          missing.append(" documentation");
        }
        if (this.modelDiagramMap == null) {
          missing.append(" modelDiagramMap");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DocumentationConfig(
          this.parentName,
          this.documentation,
          this.modelDiagramMap);
    }
  }

}
