/*
 * Holds one immutable task entry, with a name, a start time and a duration, that an IntegrationJob
 * can report as its current task. All three properties are required. Builder rejects a null name
 * or startDate at the setter, refuses to build until duration has also been set, and then passes
 * the values to the private constructor.
 */
package com.drarara.mdm.api.rest.data.integration.results;

import java.util.Date;

final class AutoValue_LoadInfo_IntegrationJob_Task
    extends LoadInfo.IntegrationJob.Task {

  private final String name;
  private final Date startDate;
  /**
   * A duration of 0 is valid; Builder tracks whether it was given with bit 1 of set$0 instead of a
   * null check.
   */
  private final long duration;

  private AutoValue_LoadInfo_IntegrationJob_Task(
      String name,
      Date startDate,
      long duration) {
    this.name = name;
    this.startDate = startDate;
    this.duration = duration;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public Date startDate() {
    return startDate;
  }

  @Override
  public long duration() {
    return duration;
  }

  @Override
  public String toString() {
    return "Task{"
        + "name=" + name + ", "
        + "startDate=" + startDate + ", "
        + "duration=" + duration
        + "}";
  }

  /**
   * Accepts any Task implementation and compares all three properties. name and startDate are
   * never null in an instance here, so equals is called on them directly.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task) {
      com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task that = (com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task) o;
      return (this.name.equals(that.name()))
           && (this.startDate.equals(that.startDate()))
           && (this.duration == that.duration());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same 1000003 multiply-and-XOR pattern as the other value classes, in equals order. For
    // example, a duration of 3 folds to (0 ^ 3) = 3 before it is mixed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.startDate.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((duration >>> 32) ^ duration);
    return h$;
  }

  static final class Builder extends com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task.Builder {
    private String name;
    private Date startDate;
    private long duration;
    /**
     * Bit 1 records that duration was called, so an explicit 0 is told apart from never set.
     */
    private byte set$0;

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task.Builder startDate(Date startDate) {
      if (startDate == null) {
        throw new NullPointerException("Null startDate");
      }
      this.startDate = startDate;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task.Builder duration(long duration) {
      this.duration = duration;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob.Task build() {
      // Lists every missing property in one exception; for example, a builder given only a name
      // fails with "Missing required properties: startDate duration".
      if (set$0 != 1
          || this.name == null
          || this.startDate == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.startDate == null) {
          missing.append(" startDate");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" duration");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LoadInfo_IntegrationJob_Task(
          this.name,
          this.startDate,
          this.duration);
    }
  }

}
