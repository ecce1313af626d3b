/*
 * Holds the immutable details of one integration job run inside a LoadInfo, with its own Builder
 * as the way to create one. Builder.build requires startDate and duration and then hands all six
 * values to the private constructor. equals, hashCode and toString cover every property.
 * LoadInfo's equals, hashCode and toString reach them through its integrationJob field.
 */
package com.drarara.mdm.api.rest.data.integration.results;

import com.drarara.mdm.datahub.services.load.JobNotificationStatus;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_LoadInfo_IntegrationJob extends LoadInfo.IntegrationJob {

  /**
   * Required and never null in an instance: the Builder setter throws on null and build checks it,
   * so equals and hashCode dereference it directly.
   */
  private final Date startDate;
  @Nullable
  private final Date completionDate;
  /**
   * Primitive, so Builder tracks whether it was supplied with bit 1 of set$0 rather than a null
   * check; 0 is a valid, set duration.
   */
  private final long duration;
  @Nullable
  private final String errorMessage;
  /**
   * Optional nested Task, compared and hashed through Task's own equals and hashCode.
   */
  @Nullable
  private final com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task currentTask;
  @Nullable
  private final JobNotificationStatus notificationStatus;

  /**
   * Stores its arguments without checks; only Builder.build calls it, after validation, and the
   * argument order there must match this list.
   */
  private AutoValue_LoadInfo_IntegrationJob(
      Date startDate,
      @Nullable Date completionDate,
      long duration,
      @Nullable String errorMessage,
      @Nullable com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task currentTask,
      @Nullable JobNotificationStatus notificationStatus) {
    this.startDate = startDate;
    this.completionDate = completionDate;
    this.duration = duration;
    this.errorMessage = errorMessage;
    this.currentTask = currentTask;
    this.notificationStatus = notificationStatus;
  }

  @Override
  public Date startDate() {
    return startDate;
  }

  @Nullable
  @Override
  public Date completionDate() {
    return completionDate;
  }

  @Override
  public long duration() {
    return duration;
  }

  @Nullable
  @Override
  public String errorMessage() {
    return errorMessage;
  }

  @Nullable
  @Override
  public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task currentTask() {
    return currentTask;
  }

  @Nullable
  @Override
  public JobNotificationStatus notificationStatus() {
    return notificationStatus;
  }

  /**
   * The nested currentTask prints as Task{...} through its own toString; null fields print as the
   * text null.
   */
  @Override
  public String toString() {
    return "IntegrationJob{"
        + "startDate=" + startDate + ", "
        + "completionDate=" + completionDate + ", "
        + "duration=" + duration + ", "
        + "errorMessage=" + errorMessage + ", "
        + "currentTask=" + currentTask + ", "
        + "notificationStatus=" + notificationStatus
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LoadInfo.IntegrationJob implementation by reading its accessors; nullable fields
    // compare null-safely, and duration uses ==.
    if (o instanceof com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob) {
      com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob that = (com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob) o;
      return (this.startDate.equals(that.startDate()))
           && ((this.completionDate == null) ? (that.completionDate() == null) : this.completionDate.equals(that.completionDate()))
           && (this.duration == that.duration())
           && ((this.errorMessage == null) ? (that.errorMessage() == null) : this.errorMessage.equals(that.errorMessage()))
           && ((this.currentTask == null) ? (that.currentTask() == null) : this.currentTask.equals(that.currentTask()))
           && ((this.notificationStatus == null) ? (that.notificationStatus() == null) : this.notificationStatus.equals(that.notificationStatus()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme as LoadInfo, field by field in equals order. Nulls
    // contribute 0, and duration is folded high half onto low half as in Long.hashCode; for
    // example, a duration of 1500 folds to 1500.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.startDate.hashCode();
    h$ *= 1000003;
    h$ ^= (completionDate == null) ? 0 : this.completionDate.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((duration >>> 32) ^ duration);
    h$ *= 1000003;
    h$ ^= (errorMessage == null) ? 0 : this.errorMessage.hashCode();
    h$ *= 1000003;
    h$ ^= (currentTask == null) ? 0 : this.currentTask.hashCode();
    h$ *= 1000003;
    h$ ^= (notificationStatus == null) ? 0 : this.notificationStatus.hashCode();
    return h$;
  }

  /**
   * Mutable and reusable: the startDate setter throws on null immediately, the optional setters
   * accept null, and build does not reset anything, so repeated calls each return another
   * IntegrationJob.
   */
  static final class Builder extends com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Builder {
    private Date startDate;
    private Date completionDate;
    private long duration;
    private String errorMessage;
    private com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task currentTask;
    private JobNotificationStatus notificationStatus;
    /**
     * Only bit 1 is used, marking that duration was called, even with 0; build needs the value to
     * be exactly 1.
     */
    private byte set$0;

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Builder startDate(Date startDate) {
      if (startDate == null) {
        throw new NullPointerException("Null startDate");
      }
      this.startDate = startDate;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Builder completionDate(@Nullable Date completionDate) {
      this.completionDate = completionDate;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Builder duration(long duration) {
      this.duration = duration;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Builder errorMessage(@Nullable String errorMessage) {
      this.errorMessage = errorMessage;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Builder currentTask(@Nullable com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task currentTask) {
      this.currentTask = currentTask;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Builder notificationStatus(@Nullable JobNotificationStatus notificationStatus) {
      this.notificationStatus = notificationStatus;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob build() {
      // Fails when duration was never set or startDate is missing, naming each absent property.
      // For example, with startDate set but no duration call, the message is "Missing required
      // properties: duration".
      if (set$0 != 1
          || this.startDate == null) {
        StringBuilder missing = new StringBuilder();
        if (this.startDate == null) {
          missing.append(" startDate");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" duration");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LoadInfo_IntegrationJob(
          this.startDate,
          this.completionDate,
          this.duration,
          this.errorMessage,
          this.currentTask,
          this.notificationStatus);
    }
  }

}
