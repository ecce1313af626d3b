/*
 * Immutable request body for creating a data location, read from JSON by Jackson through the
 * AutoValue builder, with each JSON property mapped to the builder setter of the same name. All
 * properties except description are required, so build() throws if any other one is absent.
 * Validation runs through the RequestPayload contract and checks only the name.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.repository.domain.repository.DataLocationType;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@JsonDeserialize(builder = AutoValue_DataLocationCreate.Builder.class)
@AutoValue
public abstract class DataLocationCreate implements RequestPayload {


  public abstract String name();

  public abstract DataLocationType type();

  public abstract String label();

  @Nullable
  public abstract String description();

  public abstract String dataSource();

  public abstract String modelName();

  public abstract String modelEditionKey();

  public static Builder builder() {
    return new AutoValue_DataLocationCreate.Builder();
  }

  @Override
  public void validate(final Path path) {
    // Only the name is checked, using the shared identifier validation with the value 128, and the
    // error path is the child "name" of the given path so a failure points at that field. Type,
    // label, data source and model fields pass unchecked here.
    CommonValidations.INSTANCE.validateIdentifier(path.subPath("name"), this.name(), 128);
  }

  @AutoValue.Builder
  public static abstract class Builder {

    @JsonProperty("name")
    public abstract Builder name(final String name);

    @JsonProperty("type")
    public abstract Builder type(final DataLocationType type);

    @JsonProperty("label")
    public abstract Builder label(final String label);

    /**
     * Description is the one nullable property, so JSON may omit it or send null without making
     * build() fail.
     */
    @JsonProperty("description")
    public abstract Builder description(@Nullable final String description);

    @JsonProperty("dataSource")
    public abstract Builder dataSource(final String dataSource);

    @JsonProperty("modelName")
    public abstract Builder modelName(final String modelName);

    @JsonProperty("modelEditionKey")
    public abstract Builder modelEditionKey(final String modelEditionKey);

    public abstract DataLocationCreate build();

  }
}
