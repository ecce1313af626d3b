/*
 * Immutable response reporting how many job instances a purge deleted, written to JSON under the
 * key deletedJobInstances by the annotated accessor.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.results;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class PurgeJobsResult {

  @JsonProperty("deletedJobInstances")
  public abstract long deletedJobInstances();

  public static Builder builder() {
    return new AutoValue_PurgeJobsResult.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    /**
     * The count must be set explicitly, even when it is zero; otherwise build() throws
     * IllegalStateException.
     */
    public abstract Builder deletedJobInstances(final long deletedJobInstances);

    public abstract PurgeJobsResult build();

  }

}
