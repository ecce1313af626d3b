/*
 * Immutable JSON payload carrying a single overall platform status: OK or one of the KO_ values
 * naming a failure cause. create is the only factory, and the package-private accessor is still
 * serialized as "status".
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@JsonInclude(JsonInclude.Include.NON_NULL)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class PlatformStatus {
  public enum Status {
    OK, KO_DB_NOT_AVAILABLE, KO_LICENSE_INVALID, KO_LICENSE_EXPIRED, KO_NO_REPOSITORY
  }

  @JsonProperty("status")
  abstract Status status();

  public static PlatformStatus create(Status status) {
    return new AutoValue_PlatformStatus(status);
  }
}
