/*
 * Immutable value holding one notification condition: an optional job name pattern, two required
 * flags for job failure and job success, and six optional row-count thresholds (total, error,
 * insert, update, delete, merge). Instances are made only by the nested Builder, whose build()
 * checks that both flags were set before it calls the private constructor. Each accessor carries a
 * JsonProperty name, so Jackson writes the properties under those names. equals, hashCode and
 * toString cover all nine properties in the same order.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

/**
 * Package-private and final; callers reach it only through the Condition and Condition.Builder
 * types it extends.
 */
final class AutoValue_NotificationPolicyMetadata_Condition
  extends NotificationPolicyMetadata.Condition {

  /**
   * Null when no pattern was given to the builder; equals and hashCode treat null as a value in
   * its own right.
   */
  private final @Nullable String jobNamePattern;

  /**
   * A primitive flag can't be null, so the builder tracks whether it was set with a bit in set$0
   * rather than a null check.
   */
  private final boolean notifyOnJobFailure;

  private final boolean notifyOnJobSuccess;

  /**
   * The thresholds are boxed Long so that null can mean no threshold; the builder never requires
   * any of them.
   */
  private final @Nullable Long totalRowCountThreshold;

  private final @Nullable Long errorCountThreshold;

  private final @Nullable Long insertCountThreshold;

  private final @Nullable Long updateCountThreshold;

  private final @Nullable Long deleteCountThreshold;

  private final @Nullable Long mergeCountThreshold;

  /**
   * Private, so only Builder.build() calls it, after the two flags have been checked; the nullable
   * arguments are stored as given.
   */
  private AutoValue_NotificationPolicyMetadata_Condition(
      @Nullable String jobNamePattern,
      boolean notifyOnJobFailure,
      boolean notifyOnJobSuccess,
      @Nullable Long totalRowCountThreshold,
      @Nullable Long errorCountThreshold,
      @Nullable Long insertCountThreshold,
      @Nullable Long updateCountThreshold,
      @Nullable Long deleteCountThreshold,
      @Nullable Long mergeCountThreshold) {
    this.jobNamePattern = jobNamePattern;
    this.notifyOnJobFailure = notifyOnJobFailure;
    this.notifyOnJobSuccess = notifyOnJobSuccess;
    this.totalRowCountThreshold = totalRowCountThreshold;
    this.errorCountThreshold = errorCountThreshold;
    this.insertCountThreshold = insertCountThreshold;
    this.updateCountThreshold = updateCountThreshold;
    this.deleteCountThreshold = deleteCountThreshold;
    this.mergeCountThreshold = mergeCountThreshold;
  }

  @JsonProperty("jobNamePattern")
  @Override public @Nullable String jobNamePattern() {
    return jobNamePattern;
  }

  @JsonProperty("notifyOnJobFailure")
  @Override public boolean notifyOnJobFailure() {
    return notifyOnJobFailure;
  }

  @JsonProperty("notifyOnJobSuccess")
  @Override public boolean notifyOnJobSuccess() {
    return notifyOnJobSuccess;
  }

  @JsonProperty("totalRowCountThreshold")
  @Override public @Nullable Long totalRowCountThreshold() {
    return totalRowCountThreshold;
  }

  @JsonProperty("errorCountThreshold")
  @Override public @Nullable Long errorCountThreshold() {
    return errorCountThreshold;
  }

  @JsonProperty("insertCountThreshold")
  @Override public @Nullable Long insertCountThreshold() {
    return insertCountThreshold;
  }

  @JsonProperty("updateCountThreshold")
  @Override public @Nullable Long updateCountThreshold() {
    return updateCountThreshold;
  }

  @JsonProperty("deleteCountThreshold")
  @Override public @Nullable Long deleteCountThreshold() {
    return deleteCountThreshold;
  }

  @JsonProperty("mergeCountThreshold")
  @Override public @Nullable Long mergeCountThreshold() {
    return mergeCountThreshold;
  }

  @Override
  public String toString() {
    // Prints every property in declaration order, with nulls shown as the text null, e.g.
    // Condition{jobNamePattern=null, notifyOnJobFailure=true, ...}.
    return "Condition{"
        + "jobNamePattern=" + jobNamePattern + ", "
        + "notifyOnJobFailure=" + notifyOnJobFailure + ", "
        + "notifyOnJobSuccess=" + notifyOnJobSuccess + ", "
        + "totalRowCountThreshold=" + totalRowCountThreshold + ", "
        + "errorCountThreshold=" + errorCountThreshold + ", "
        + "insertCountThreshold=" + insertCountThreshold + ", "
        + "updateCountThreshold=" + updateCountThreshold + ", "
        + "deleteCountThreshold=" + deleteCountThreshold + ", "
        + "mergeCountThreshold=" + mergeCountThreshold
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Condition, not just this class, and reads the other side through its accessors,
    // so another implementation holding the same values counts as equal.
    if (o instanceof NotificationPolicyMetadata.Condition) {
      NotificationPolicyMetadata.Condition that = (NotificationPolicyMetadata.Condition) o;
      // Nullable properties use a null-aware check: two nulls match, a null and a value do not.
      // Long values compare with equals, so two separate boxes of 5L match, while the flags
      // compare with ==.
      return (this.jobNamePattern == null ? that.jobNamePattern() == null : this.jobNamePattern.equals(that.jobNamePattern()))
          && this.notifyOnJobFailure == that.notifyOnJobFailure()
          && this.notifyOnJobSuccess == that.notifyOnJobSuccess()
          && (this.totalRowCountThreshold == null ? that.totalRowCountThreshold() == null : this.totalRowCountThreshold.equals(that.totalRowCountThreshold()))
          && (this.errorCountThreshold == null ? that.errorCountThreshold() == null : this.errorCountThreshold.equals(that.errorCountThreshold()))
          && (this.insertCountThreshold == null ? that.insertCountThreshold() == null : this.insertCountThreshold.equals(that.insertCountThreshold()))
          && (this.updateCountThreshold == null ? that.updateCountThreshold() == null : this.updateCountThreshold.equals(that.updateCountThreshold()))
          && (this.deleteCountThreshold == null ? that.deleteCountThreshold() == null : this.deleteCountThreshold.equals(that.deleteCountThreshold()))
          && (this.mergeCountThreshold == null ? that.mergeCountThreshold() == null : this.mergeCountThreshold.equals(that.mergeCountThreshold()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property in turn by multiplying by 1000003 and then XOR-ing in the property's
    // hash. Null maps to 0 and the flags map to 1231 or 1237, as Boolean.hashCode does, so objects
    // equal under equals get equal hashes. Int overflow simply wraps around.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= jobNamePattern == null ? 0 : jobNamePattern.hashCode();
    h$ *= 1000003;
    h$ ^= notifyOnJobFailure ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= notifyOnJobSuccess ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= totalRowCountThreshold == null ? 0 : totalRowCountThreshold.hashCode();
    h$ *= 1000003;
    h$ ^= errorCountThreshold == null ? 0 : errorCountThreshold.hashCode();
    h$ *= 1000003;
    h$ ^= insertCountThreshold == null ? 0 : insertCountThreshold.hashCode();
    h$ *= 1000003;
    h$ ^= updateCountThreshold == null ? 0 : updateCountThreshold.hashCode();
    h$ *= 1000003;
    h$ ^= deleteCountThreshold == null ? 0 : deleteCountThreshold.hashCode();
    h$ *= 1000003;
    h$ ^= mergeCountThreshold == null ? 0 : mergeCountThreshold.hashCode();
    return h$;
  }

  /**
   * Setters may be called in any order and more than once, and the last call wins. Only
   * notifyOnJobFailure and notifyOnJobSuccess must be called before build().
   */
  static final class Builder extends NotificationPolicyMetadata.Condition.Builder {
    private @Nullable String jobNamePattern;
    private boolean notifyOnJobFailure;
    private boolean notifyOnJobSuccess;
    private @Nullable Long totalRowCountThreshold;
    private @Nullable Long errorCountThreshold;
    private @Nullable Long insertCountThreshold;
    private @Nullable Long updateCountThreshold;
    private @Nullable Long deleteCountThreshold;
    private @Nullable Long mergeCountThreshold;
    /**
     * Bit mask of the required flags already set: 1 for notifyOnJobFailure and 2 for
     * notifyOnJobSuccess, so 3 means both are set.
     */
    private byte set$0;
    @Override
    public NotificationPolicyMetadata.Condition.Builder jobNamePattern(@Nullable String jobNamePattern) {
      this.jobNamePattern = jobNamePattern;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder notifyOnJobFailure(boolean notifyOnJobFailure) {
      this.notifyOnJobFailure = notifyOnJobFailure;
      // Marks the flag as set even when the value is false, because the field's default false
      // can't be told apart from an explicit false.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder notifyOnJobSuccess(boolean notifyOnJobSuccess) {
      this.notifyOnJobSuccess = notifyOnJobSuccess;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder totalRowCountThreshold(@Nullable Long totalRowCountThreshold) {
      this.totalRowCountThreshold = totalRowCountThreshold;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder errorCountThreshold(@Nullable Long errorCountThreshold) {
      this.errorCountThreshold = errorCountThreshold;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder insertCountThreshold(@Nullable Long insertCountThreshold) {
      this.insertCountThreshold = insertCountThreshold;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder updateCountThreshold(@Nullable Long updateCountThreshold) {
      this.updateCountThreshold = updateCountThreshold;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder deleteCountThreshold(@Nullable Long deleteCountThreshold) {
      this.deleteCountThreshold = deleteCountThreshold;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition.Builder mergeCountThreshold(@Nullable Long mergeCountThreshold) {
      this.mergeCountThreshold = mergeCountThreshold;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Condition build() {
      // Fails unless both bits are present. For example, if only notifyOnJobSuccess was called,
      // set$0 is 2, bit 1 is missing, and the message reads "Missing required properties:
      // notifyOnJobFailure".
      if (set$0 != 3) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" notifyOnJobFailure");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" notifyOnJobSuccess");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder is not reset, so a later build() makes a new instance from the same or updated
      // values.
      return new AutoValue_NotificationPolicyMetadata_Condition(
          this.jobNamePattern,
          this.notifyOnJobFailure,
          this.notifyOnJobSuccess,
          this.totalRowCountThreshold,
          this.errorCountThreshold,
          this.insertCountThreshold,
          this.updateCountThreshold,
          this.deleteCountThreshold,
          this.mergeCountThreshold);
    }
  }

}
