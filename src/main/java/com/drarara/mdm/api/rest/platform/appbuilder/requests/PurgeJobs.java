/*
 * Filter criteria for purging job records: job types, names, owners, statuses and a period, read
 * from JSON through the AutoValue builder. Every field is nullable, so an empty JSON object builds
 * successfully. Nothing here validates the values or combines the filters.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.platform.repository.domain.repository.JobType;

import java.util.Set;

import javax.annotation.Nullable;

@JsonDeserialize(builder = AutoValue_PurgeJobs.Builder.class)
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class PurgeJobs {

  @Nullable
  public abstract ImmutableSet<JobType> jobTypes();

  @Nullable
  public abstract ImmutableSet<String> jobNames();

  @Nullable
  public abstract ImmutableSet<String> jobOwners();

  @Nullable
  public abstract ImmutableSet<JobLogStatus> jobStatus();

  /**
   * Period is kept as the raw string from the request; no parsing or format check happens in this
   * class.
   */
  @Nullable
  public abstract String period();

  public static Builder builder() {
    return new AutoValue_PurgeJobs.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    /**
     * Each setter takes any Set and AutoValue stores it as an ImmutableSet copy, so later changes
     * to the caller's set do not leak in. A null argument stays null, so an absent filter remains
     * distinguishable from an empty set.
     */
    @JsonProperty("jobTypes")
    public abstract Builder jobTypes(@Nullable final Set<JobType> jobTypes);

    @JsonProperty("jobNames")
    public abstract Builder jobNames(@Nullable final Set<String> jobNames);

    @JsonProperty("jobOwners")
    public abstract Builder jobOwners(@Nullable final Set<String> jobOwners);

    @JsonProperty("jobStatus")
    public abstract Builder jobStatus(@Nullable final Set<JobLogStatus> jobStatus);

    @JsonProperty("period")
    public abstract Builder period(@Nullable final String period);

    public abstract PurgeJobs build();

  }


}
