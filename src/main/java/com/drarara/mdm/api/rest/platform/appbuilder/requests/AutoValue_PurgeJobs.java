/*
 * Immutable value of five optional properties: sets of job types, job names, job owners and job
 * statuses, plus a period string. The builder turns each incoming Set into an ImmutableSet copy,
 * so later changes to the caller's set do not reach the built value. build() never throws because
 * no property is required. equals and hashCode treat every property as possibly null.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.platform.repository.domain.repository.JobType;

import java.util.Set;

import javax.annotation.Nullable;

final class AutoValue_PurgeJobs extends PurgeJobs {

  /**
   * A null set and an empty set are different states here: equals tells them apart, yet both hash
   * to 0, because an empty set's hashCode is 0.
   */
  private final @Nullable ImmutableSet<JobType> jobTypes;
  private final @Nullable ImmutableSet<String> jobNames;
  private final @Nullable ImmutableSet<String> jobOwners;
  private final @Nullable ImmutableSet<JobLogStatus> jobStatus;
  private final @Nullable String period;

  private AutoValue_PurgeJobs(
      @Nullable ImmutableSet<JobType> jobTypes,
      @Nullable ImmutableSet<String> jobNames,
      @Nullable ImmutableSet<String> jobOwners,
      @Nullable ImmutableSet<JobLogStatus> jobStatus,
      @Nullable String period) {
    this.jobTypes = jobTypes;
    this.jobNames = jobNames;
    this.jobOwners = jobOwners;
    this.jobStatus = jobStatus;
    this.period = period;
  }

  @Override
  public @Nullable ImmutableSet<JobType> jobTypes() {
    return jobTypes;
  }

  @Override
  public @Nullable ImmutableSet<String> jobNames() {
    return jobNames;
  }

  @Override
  public @Nullable ImmutableSet<String> jobOwners() {
    return jobOwners;
  }

  @Override
  public @Nullable ImmutableSet<JobLogStatus> jobStatus() {
    return jobStatus;
  }

  @Override
  public @Nullable String period() {
    return period;
  }

  @Override
  public String toString() {
    return "PurgeJobs{"
        + "jobTypes=" + jobTypes + ", "
        + "jobNames=" + jobNames + ", "
        + "jobOwners=" + jobOwners + ", "
        + "jobStatus=" + jobStatus + ", "
        + "period=" + period
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Goes through the other object's accessors, and ImmutableSet equality follows the Set
    // contract, so element order in the copied sets does not matter.
    if (o instanceof PurgeJobs) {
      PurgeJobs that = (PurgeJobs) o;
      return (this.jobTypes == null ? that.jobTypes() == null : this.jobTypes.equals(that.jobTypes()))
          && (this.jobNames == null ? that.jobNames() == null : this.jobNames.equals(that.jobNames()))
          && (this.jobOwners == null ? that.jobOwners() == null : this.jobOwners.equals(that.jobOwners()))
          && (this.jobStatus == null ? that.jobStatus() == null : this.jobStatus.equals(that.jobStatus()))
          && (this.period == null ? that.period() == null : this.period.equals(that.period()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR chain as the other generated types; a null property XORs
    // in 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (jobTypes == null) ? 0 : this.jobTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (jobNames == null) ? 0 : this.jobNames.hashCode();
    h$ *= 1000003;
    h$ ^= (jobOwners == null) ? 0 : this.jobOwners.hashCode();
    h$ *= 1000003;
    h$ ^= (jobStatus == null) ? 0 : this.jobStatus.hashCode();
    h$ *= 1000003;
    h$ ^= (period == null) ? 0 : this.period.hashCode();
    return h$;
  }

  static final class Builder extends PurgeJobs.Builder {
    private @Nullable ImmutableSet<JobType> jobTypes;
    private @Nullable ImmutableSet<String> jobNames;
    private @Nullable ImmutableSet<String> jobOwners;
    private @Nullable ImmutableSet<JobLogStatus> jobStatus;
    private @Nullable String period;
    /**
     * ImmutableSet.copyOf throws NullPointerException if the set holds a null element, so such
     * input fails here rather than in build(); a null set itself is kept as null.
     */
    @Override
    public PurgeJobs.Builder jobTypes(@Nullable Set<JobType> jobTypes) {
      this.jobTypes = jobTypes == null ? null : ImmutableSet.copyOf(jobTypes);
      return this;
    }
    @Override
    public PurgeJobs.Builder jobNames(@Nullable Set<String> jobNames) {
      this.jobNames = jobNames == null ? null : ImmutableSet.copyOf(jobNames);
      return this;
    }
    @Override
    public PurgeJobs.Builder jobOwners(@Nullable Set<String> jobOwners) {
      this.jobOwners = jobOwners == null ? null : ImmutableSet.copyOf(jobOwners);
      return this;
    }
    @Override
    public PurgeJobs.Builder jobStatus(@Nullable Set<JobLogStatus> jobStatus) {
      this.jobStatus = jobStatus == null ? null : ImmutableSet.copyOf(jobStatus);
      return this;
    }
    @Override
    public PurgeJobs.Builder period(@Nullable String period) {
      // Stored as given, with no parsing.
      this.period = period;
      return this;
    }
    /**
     * Always succeeds: with every property optional, an untouched builder yields an instance whose
     * five properties are all null.
     */
    @Override
    public PurgeJobs build() {
      return new AutoValue_PurgeJobs(
          this.jobTypes,
          this.jobNames,
          this.jobOwners,
          this.jobStatus,
          this.period);
    }
  }

}
