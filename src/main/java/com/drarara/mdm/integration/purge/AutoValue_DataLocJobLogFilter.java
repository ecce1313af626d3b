/*
 * Value implementation of DataLocJobLogFilter with a required data location name and five optional
 * parts: job types, statuses, name and owner patterns, and a period. Instances are made through
 * the nested Builder, whose build passes the current builder fields to the private constructor.
 * equals and hashCode cover all six properties and treat two null optional values as equal, so two
 * filters built from the same values match and can serve as map keys.
 */
package com.drarara.mdm.integration.purge;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.platform.repository.domain.repository.JobType;

import java.util.Set;

import javax.annotation.Nullable;

final class AutoValue_DataLocJobLogFilter extends DataLocJobLogFilter {

  private final DataLocationName dataLocationName;
  /**
   * The sets are stored by reference as passed to the builder, so later changes to the caller's
   * set show in this filter, its equals and its hashCode.
   */
  private final @Nullable Set<JobType> jobTypes;
  private final @Nullable Set<JobLogStatus> statusSet;
  private final @Nullable String jobNamePattern;
  private final @Nullable String jobOwnerPattern;
  private final @Nullable String period;

  private AutoValue_DataLocJobLogFilter(
      DataLocationName dataLocationName,
      @Nullable Set<JobType> jobTypes,
      @Nullable Set<JobLogStatus> statusSet,
      @Nullable String jobNamePattern,
      @Nullable String jobOwnerPattern,
      @Nullable String period) {
    this.dataLocationName = dataLocationName;
    this.jobTypes = jobTypes;
    this.statusSet = statusSet;
    this.jobNamePattern = jobNamePattern;
    this.jobOwnerPattern = jobOwnerPattern;
    this.period = period;
  }

  @Override
  public DataLocationName dataLocationName() {
    return dataLocationName;
  }

  @Override
  public @Nullable Set<JobType> jobTypes() {
    return jobTypes;
  }

  @Override
  public @Nullable Set<JobLogStatus> statusSet() {
    return statusSet;
  }

  @Override
  public @Nullable String jobNamePattern() {
    return jobNamePattern;
  }

  @Override
  public @Nullable String jobOwnerPattern() {
    return jobOwnerPattern;
  }

  @Override
  public @Nullable String period() {
    return period;
  }

  @Override
  public String toString() {
    return "DataLocJobLogFilter{"
        + "dataLocationName=" + dataLocationName + ", "
        + "jobTypes=" + jobTypes + ", "
        + "statusSet=" + statusSet + ", "
        + "jobNamePattern=" + jobNamePattern + ", "
        + "jobOwnerPattern=" + jobOwnerPattern + ", "
        + "period=" + period
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any DataLocJobLogFilter qualifies, not only this class, and the other side is read through
    // its accessors. Each optional property matches when both are null or equal; dataLocationName
    // needs no null check because the builder rejects null.
    if (o instanceof DataLocJobLogFilter) {
      DataLocJobLogFilter that = (DataLocJobLogFilter) o;
      return this.dataLocationName.equals(that.dataLocationName())
          && (this.jobTypes == null ? (that.jobTypes() == null) : this.jobTypes.equals(that.jobTypes()))
          && (this.statusSet == null ? (that.statusSet() == null) : this.statusSet.equals(that.statusSet()))
          && (this.jobNamePattern == null ? (that.jobNamePattern() == null) : this.jobNamePattern.equals(that.jobNamePattern()))
          && (this.jobOwnerPattern == null ? (that.jobOwnerPattern() == null) : this.jobOwnerPattern.equals(that.jobOwnerPattern()))
          && (this.period == null ? (that.period() == null) : this.period.equals(that.period()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property, multiplies by 1000003 then XORs in its hash, with 0 for
    // null, so property order matters and the int arithmetic simply wraps on overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= (jobTypes == null) ? 0 : this.jobTypes.hashCode();
    h$ *= 1000003;
    h$ ^= (statusSet == null) ? 0 : this.statusSet.hashCode();
    h$ *= 1000003;
    h$ ^= (jobNamePattern == null) ? 0 : this.jobNamePattern.hashCode();
    h$ *= 1000003;
    h$ ^= (jobOwnerPattern == null) ? 0 : this.jobOwnerPattern.hashCode();
    h$ *= 1000003;
    h$ ^= (period == null) ? 0 : this.period.hashCode();
    return h$;
  }

  static final class Builder extends DataLocJobLogFilter.Builder {
    private DataLocationName dataLocationName;
    private Set<JobType> jobTypes;
    private Set<JobLogStatus> statusSet;
    private String jobNamePattern;
    private String jobOwnerPattern;
    private String period;
    Builder() {
    }
    @Override
    public DataLocJobLogFilter.Builder dataLocationName(DataLocationName dataLocationName) {
      // Null is rejected at once here, unlike the optional setters, which accept null to clear a
      // value.
      if (dataLocationName == null) {
        throw new NullPointerException("Null dataLocationName");
      }
      this.dataLocationName = dataLocationName;
      return this;
    }
    @Override
    public DataLocJobLogFilter.Builder jobTypes(@Nullable Set<JobType> jobTypes) {
      this.jobTypes = jobTypes;
      return this;
    }
    @Override
    public DataLocJobLogFilter.Builder statusSet(@Nullable Set<JobLogStatus> statusSet) {
      this.statusSet = statusSet;
      return this;
    }
    @Override
    public DataLocJobLogFilter.Builder jobNamePattern(@Nullable String jobNamePattern) {
      this.jobNamePattern = jobNamePattern;
      return this;
    }
    @Override
    public DataLocJobLogFilter.Builder jobOwnerPattern(@Nullable String jobOwnerPattern) {
      this.jobOwnerPattern = jobOwnerPattern;
      return this;
    }
    @Override
    public DataLocJobLogFilter.Builder period(@Nullable String period) {
      this.period = period;
      return this;
    }
    @Override
    public DataLocJobLogFilter build() {
      // The check is still needed because a builder that never had dataLocationName set holds
      // null; the message then names the missing property.
      if (this.dataLocationName == null) {
        String missing = " dataLocationName";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder stays usable, and each build returns a new instance from the current field
      // values.
      return new AutoValue_DataLocJobLogFilter(
          this.dataLocationName,
          this.jobTypes,
          this.statusSet,
          this.jobNamePattern,
          this.jobOwnerPattern,
          this.period);
    }
  }

}
