/*
 * Immutable purge schedule made of a cron expression and two flags, active and
 * purgeRepositoryArtifacts, all of them required. The nested Builder rejects a null cron
 * expression at once, and build() refuses to run until every property is set, so the private
 * constructor always receives a non-null expression. Accessors carry JsonProperty names for
 * Jackson, and equals, hashCode and toString cover all three properties.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

final class AutoValue_PurgeScheduleMetadata extends PurgeScheduleMetadata {

  private final String cronExpression;

  private final boolean active;

  private final boolean purgeRepositoryArtifacts;

  private AutoValue_PurgeScheduleMetadata(
      String cronExpression,
      boolean active,
      boolean purgeRepositoryArtifacts) {
    this.cronExpression = cronExpression;
    this.active = active;
    this.purgeRepositoryArtifacts = purgeRepositoryArtifacts;
  }

  /**
   * Cron expression of the purge schedule.
   */
  @JsonProperty("cronExpression")
  @Override public String cronExpression() {
    return cronExpression;
  }

  /**
   * Indicates if the purge schedule is active.
   */
  @JsonProperty("active")
  @Override public boolean active() {
    return active;
  }

  /**
   * Indicates if repository artifacts are purged as well.
   */
  @JsonProperty("purgeRepositoryArtifacts")
  @Override public boolean purgeRepositoryArtifacts() {
    return purgeRepositoryArtifacts;
  }

  @Override
  public String toString() {
    return "PurgeScheduleMetadata{"
        + "cronExpression=" + cronExpression + ", "
        + "active=" + active + ", "
        + "purgeRepositoryArtifacts=" + purgeRepositoryArtifacts
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PurgeScheduleMetadata) {
      PurgeScheduleMetadata that = (PurgeScheduleMetadata) o;
      // cronExpression can't be null after the builder's checks, so it is compared without a null
      // guard. The match is on the exact string, so "0 0 * * *" and "0  0 * * *" differ.
      return this.cronExpression.equals(that.cronExpression())
          && this.active == that.active()
          && this.purgeRepositoryArtifacts == that.purgeRepositoryArtifacts();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Multiplies by 1000003 and XORs in each property in order; the flags hash to 1231 or 1237, as
    // Boolean.hashCode does.
    h$ ^= cronExpression.hashCode();
    h$ *= 1000003;
    h$ ^= active ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= purgeRepositoryArtifacts ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends PurgeScheduleMetadata.Builder {
    private String cronExpression;
    private boolean active;
    private boolean purgeRepositoryArtifacts;
    /**
     * Bit 1 marks active as set and bit 2 marks purgeRepositoryArtifacts; cronExpression needs no
     * bit because null already means unset.
     */
    private byte set$0;
    @Override
    public PurgeScheduleMetadata.Builder cronExpression(String cronExpression) {
      // Null is rejected here rather than at build(), so the exception points at the setter call
      // that caused it.
      if (cronExpression == null) {
        throw new NullPointerException("Null cronExpression");
      }
      this.cronExpression = cronExpression;
      return this;
    }
    @Override
    public PurgeScheduleMetadata.Builder active(boolean active) {
      this.active = active;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public PurgeScheduleMetadata.Builder purgeRepositoryArtifacts(boolean purgeRepositoryArtifacts) {
      this.purgeRepositoryArtifacts = purgeRepositoryArtifacts;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public PurgeScheduleMetadata build() {
      // The message lists every missing property. For example, with only active set it ends in "
      // cronExpression purgeRepositoryArtifacts".
      if (set$0 != 3
          || this.cronExpression == null) {
        StringBuilder missing = new StringBuilder();
        if (this.cronExpression == null) {
          missing.append(" cronExpression");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" active");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" purgeRepositoryArtifacts");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PurgeScheduleMetadata(
          this.cronExpression,
          this.active,
          this.purgeRepositoryArtifacts);
    }
  }

}
