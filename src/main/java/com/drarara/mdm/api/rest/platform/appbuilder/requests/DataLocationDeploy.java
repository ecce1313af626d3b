/*
 * Immutable request body naming a model and a model edition key, read from JSON through the
 * AutoValue builder. Neither field is nullable, so build() throws IllegalStateException when the
 * JSON lacks either one. No validation is attached, since the class does not implement
 * RequestPayload.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
@JsonDeserialize(builder = AutoValue_DataLocationDeploy.Builder.class)
@AutoValue
public abstract class DataLocationDeploy {


  public abstract String modelName();

  public abstract String modelEditionKey();

  public static Builder builder() {
    return new AutoValue_DataLocationDeploy.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    @JsonProperty("modelName")
    public abstract Builder modelName(String modelName);

    @JsonProperty("modelEditionKey")
    public abstract Builder modelEditionKey(String modelEditionKey);

    public abstract DataLocationDeploy build();

  }

}
