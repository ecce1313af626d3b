/*
 * Immutable value implementation of VariableValueProviderMetadata, with its own builder. Instances
 * are created only through Builder.build, which rejects a missing label, pluginId or
 * pluginProperties. A Builder can start empty or be seeded from an existing instance through
 * toBuilder, so a copy with one field changed is built from a fresh Builder. Accessors carry the
 * JSON property names, equals and hashCode cover all six fields, and toString lists the fields in
 * declaration order.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

final class AutoValue_VariableValueProviderMetadata extends VariableValueProviderMetadata {

  private final @Nullable String name;

  private final String label;

  private final @Nullable String description;

  private final String pluginId;

  private final VariableProviderPropertiesRepresentation pluginProperties;

  /**
   * Read and written as the JSON property "pluginConfiguration", not "legacyConfiguration";
   * toString still prints it under the field name.
   */
  private final @Nullable String legacyConfiguration;

  /**
   * Private, so only Builder.build creates instances; build has already checked the three required
   * fields, so no checks are repeated here.
   */
  private AutoValue_VariableValueProviderMetadata(
      @Nullable String name,
      String label,
      @Nullable String description,
      String pluginId,
      VariableProviderPropertiesRepresentation pluginProperties,
      @Nullable String legacyConfiguration) {
    this.name = name;
    this.label = label;
    this.description = description;
    this.pluginId = pluginId;
    this.pluginProperties = pluginProperties;
    this.legacyConfiguration = legacyConfiguration;
  }

  @JsonProperty("name")
  @Override
  public @Nullable String name() {
    return name;
  }

  @JsonProperty("label")
  @Override
  public String label() {
    return label;
  }

  @JsonProperty("description")
  @Override
  public @Nullable String description() {
    return description;
  }

  @JsonProperty("pluginId")
  @Override
  public String pluginId() {
    return pluginId;
  }

  @JsonProperty("pluginProperties")
  @Override
  public VariableProviderPropertiesRepresentation pluginProperties() {
    return pluginProperties;
  }

  @JsonProperty("pluginConfiguration")
  @Override
  public @Nullable String legacyConfiguration() {
    return legacyConfiguration;
  }

  @Override
  public String toString() {
    return "VariableValueProviderMetadata{"
        + "name=" + name + ", "
        + "label=" + label + ", "
        + "description=" + description + ", "
        + "pluginId=" + pluginId + ", "
        + "pluginProperties=" + pluginProperties + ", "
        + "legacyConfiguration=" + legacyConfiguration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any VariableValueProviderMetadata, not just this class, and compares through the
    // other object's accessors; a nullable field counts as equal when both sides are null.
    if (o instanceof VariableValueProviderMetadata) {
      VariableValueProviderMetadata that = (VariableValueProviderMetadata) o;
      return ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
          && this.label.equals(that.label())
          && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
          && this.pluginId.equals(that.pluginId())
          && this.pluginProperties.equals(that.pluginProperties())
          && ((this.legacyConfiguration == null) ? (that.legacyConfiguration() == null) : this.legacyConfiguration.equals(that.legacyConfiguration()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the six fields in declaration order: multiply by 1000003, then XOR in the field's
    // hash, using 0 for a null. Example: with name null, the first two steps give 1 * 1000003 =
    // 1000003, then 1000003 ^ 0 = 1000003. A new field must be added here and in equals, or equal
    // objects could hash differently.
    int h = 1;
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= label.hashCode();
    h *= 1000003;
    h ^= (description == null) ? 0 : description.hashCode();
    h *= 1000003;
    h ^= pluginId.hashCode();
    h *= 1000003;
    h ^= pluginProperties.hashCode();
    h *= 1000003;
    h ^= (legacyConfiguration == null) ? 0 : legacyConfiguration.hashCode();
    return h;
  }

  @Override
  VariableValueProviderMetadata.Builder toBuilder() {
    // Seeds a new Builder with every current value so a caller can change some fields and build a
    // new instance; this object itself is left unchanged.
    return new AutoValue_VariableValueProviderMetadata.Builder(this);
  }

  static final class Builder extends VariableValueProviderMetadata.Builder {
    private @Nullable String name;
    private String label;
    private @Nullable String description;
    private String pluginId;
    private VariableProviderPropertiesRepresentation pluginProperties;
    private @Nullable String legacyConfiguration;
    /**
     * Starts with every field null, so label, pluginId and pluginProperties must be set before
     * build succeeds.
     */
    Builder() {
    }
    /**
     * Copies values without the setter null checks, relying on source having already passed build.
     */
    private Builder(VariableValueProviderMetadata source) {
      this.name = source.name();
      this.label = source.label();
      this.description = source.description();
      this.pluginId = source.pluginId();
      this.pluginProperties = source.pluginProperties();
      this.legacyConfiguration = source.legacyConfiguration();
    }
    @Override
    public VariableValueProviderMetadata.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public VariableValueProviderMetadata.Builder label(String label) {
      // Fails at once on an explicit null, whereas a label that was never set is reported later by
      // build.
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public VariableValueProviderMetadata.Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public VariableValueProviderMetadata.Builder pluginId(String pluginId) {
      if (pluginId == null) {
        throw new NullPointerException("Null pluginId");
      }
      this.pluginId = pluginId;
      return this;
    }
    @Override
    public VariableValueProviderMetadata.Builder pluginProperties(VariableProviderPropertiesRepresentation pluginProperties) {
      if (pluginProperties == null) {
        throw new NullPointerException("Null pluginProperties");
      }
      this.pluginProperties = pluginProperties;
      return this;
    }
    @Override
    public VariableValueProviderMetadata.Builder legacyConfiguration(@Nullable String legacyConfiguration) {
      this.legacyConfiguration = legacyConfiguration;
      return this;
    }
    @Override
    public VariableValueProviderMetadata build() {
      // Collects every missing required field into one message. Example: with label and
      // pluginProperties unset, the message is "Missing required properties: label
      // pluginProperties".
      if (this.label == null
          || this.pluginId == null
          || this.pluginProperties == null) {
        StringBuilder missing = new StringBuilder();
        if (this.label == null) {
          missing.append(" label");
        }
        if (this.pluginId == null) {
          missing.append(" pluginId");
        }
        if (this.pluginProperties == null) {
          missing.append(" pluginProperties");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_VariableValueProviderMetadata(
          this.name,
          this.label,
          this.description,
          this.pluginId,
          this.pluginProperties,
          this.legacyConfiguration);
    }
  }

}
