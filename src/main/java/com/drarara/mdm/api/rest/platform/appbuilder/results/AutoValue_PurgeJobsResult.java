/*
 * Concrete immutable PurgeJobsResult holding the count of deleted job instances, reachable only
 * through the nested Builder because the constructor is private. equals accepts any
 * PurgeJobsResult and compares the count through its accessor. hashCode folds the long into an
 * int, and the builder uses a bit flag to require that the count was set.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.results;

import com.fasterxml.jackson.annotation.JsonProperty;

final class AutoValue_PurgeJobsResult extends PurgeJobsResult {

  private final long deletedJobInstances;

  private AutoValue_PurgeJobsResult(
      long deletedJobInstances) {
    this.deletedJobInstances = deletedJobInstances;
  }

  @JsonProperty("deletedJobInstances")
  @Override
  public long deletedJobInstances() {
    return deletedJobInstances;
  }

  @Override
  public String toString() {
    return "PurgeJobsResult{"
        + "deletedJobInstances=" + deletedJobInstances
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The check is against the abstract type, so any PurgeJobsResult with the same count compares
    // equal.
    if (o instanceof PurgeJobsResult) {
      PurgeJobsResult that = (PurgeJobsResult) o;
      return (this.deletedJobInstances == that.deletedJobInstances());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // XORs the high and low 32 bits, as Long.hashCode does; for a count of 5 the high word is 0,
    // giving 5, and 1000003 ^ 5 yields 1000006.
    h$ ^= (int) ((deletedJobInstances >>> 32) ^ deletedJobInstances);
    return h$;
  }

  static final class Builder extends PurgeJobsResult.Builder {
    private long deletedJobInstances;
    /**
     * Bit 0 records that deletedJobInstances was called; a long field defaults to 0, so this flag
     * is the only way to tell an explicit 0 from an unset value.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public PurgeJobsResult.Builder deletedJobInstances(long deletedJobInstances) {
      this.deletedJobInstances = deletedJobInstances;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public PurgeJobsResult build() {
      // When the bit is clear the message lists the missing property, producing "Missing required
      // properties: deletedJobInstances".
      if (set$0 != 1) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" deletedJobInstances");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PurgeJobsResult(
          this.deletedJobInstances);
    }
  }

}
