/*
 * Plugin-backed variable value provider description, written to JSON without null fields.
 * Deserialization goes through Builder: its JsonCreator factory gives Jackson a builder preset
 * with an empty VariableProviderPropertiesRepresentation and a null legacy configuration. The
 * annotated setters then fill it from the JSON, and build validates the result. withName copies an
 * instance with a new name through toBuilder.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.NamedMetadata;

import javax.annotation.Nullable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = VariableValueProviderMetadata.Builder.class)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class VariableValueProviderMetadata implements NamedMetadata {
  @Override
  @JsonProperty("name")
  public abstract @Nullable String name();

  @JsonProperty("label")
  public abstract String label();

  @JsonProperty("description")
  public abstract @Nullable String description();

  @JsonProperty("pluginId")
  public abstract String pluginId();

  @JsonProperty("pluginProperties")
  public abstract VariableProviderPropertiesRepresentation pluginProperties();

  /**
   * Exposed in JSON as "pluginConfiguration" on both the accessor and the Builder setter, so the
   * Java and JSON names differ.
   */
  @JsonProperty("pluginConfiguration")
  public abstract @Nullable String legacyConfiguration();

  @Override
  public VariableValueProviderMetadata withName(String name) {
    // A null name fails here, although build itself accepts a null name.
    Preconditions.checkNotNull(name);

    return toBuilder().name(name).build();
  }

  abstract Builder toBuilder();

  public static Builder builder() {
    return Builder.builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    @JsonProperty("name")
    public abstract Builder name(@Nullable String name);

    @JsonProperty("label")
    public abstract Builder label(String label);

    @JsonProperty("description")
    public abstract Builder description(@Nullable String description);

    @JsonProperty("pluginId")
    public abstract Builder pluginId(String pluginId);

    @JsonProperty("pluginConfiguration")
    public abstract Builder legacyConfiguration(@Nullable String legacyConfiguration);

    @JsonProperty("pluginProperties")
    public abstract Builder pluginProperties(VariableProviderPropertiesRepresentation pluginProperties);

    public abstract VariableValueProviderMetadata build();

    /**
     * Presetting pluginProperties means a JSON document without "pluginProperties" still passes
     * build's required-field check; label and pluginId get no default and must appear in the JSON.
     */
    @JsonCreator
    static Builder builder() {
      return new AutoValue_VariableValueProviderMetadata.Builder()
          .legacyConfiguration(null)
          .pluginProperties(new VariableProviderPropertiesRepresentation());
    }
  }

}
