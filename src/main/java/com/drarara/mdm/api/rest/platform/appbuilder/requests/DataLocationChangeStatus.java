/*
 * Request carrying one required status, either DL_READY or MAINTENANCE. The builder() factory is
 * private and the Builder is package-private, so outside this package an instance comes only from
 * Jackson deserializing JSON through the builder named in @JsonDeserialize. By default, a status
 * string matching neither constant fails there.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(
        builder = AutoValue_DataLocationChangeStatus.Builder.class)
@AutoValue
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class DataLocationChangeStatus {

  public enum Status{
    DL_READY,
    MAINTENANCE
  }

  public abstract Status status();

  private static Builder builder() {
    return new AutoValue_DataLocationChangeStatus.Builder();
  }

  @AutoValue.Builder
  abstract static class Builder {
    @JsonProperty("status")
    abstract Builder status(Status value);

    abstract DataLocationChangeStatus build();
  }

}
