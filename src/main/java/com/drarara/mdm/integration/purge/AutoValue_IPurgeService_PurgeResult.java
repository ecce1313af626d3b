/*
 * Value object holding six purge counts: job instances, data location jobs, pulse load jobs, job
 * definitions, job logs and records. The nested Builder records each property as set in a bit
 * mask, and build creates an instance only once all six are set. equals compares the counts with
 * == against any PurgeResult, and hashCode mixes them so equal results hash alike.
 */
package com.drarara.mdm.integration.purge;

final class AutoValue_IPurgeService_PurgeResult extends IPurgeService.PurgeResult {

  private final long numberOfJobInstances;
  private final long numberOfDataLocJobs;
  private final long numberOfPulseLoadJobs;
  private final long numberOfJobDefinitions;
  private final long numberOfJobLogs;
  private final long numberOfRecords;

  private AutoValue_IPurgeService_PurgeResult(
      long numberOfJobInstances,
      long numberOfDataLocJobs,
      long numberOfPulseLoadJobs,
      long numberOfJobDefinitions,
      long numberOfJobLogs,
      long numberOfRecords) {
    this.numberOfJobInstances = numberOfJobInstances;
    this.numberOfDataLocJobs = numberOfDataLocJobs;
    this.numberOfPulseLoadJobs = numberOfPulseLoadJobs;
    this.numberOfJobDefinitions = numberOfJobDefinitions;
    this.numberOfJobLogs = numberOfJobLogs;
    this.numberOfRecords = numberOfRecords;
  }

  @Override
  public long numberOfJobInstances() {
    return numberOfJobInstances;
  }

  @Override
  public long numberOfDataLocJobs() {
    return numberOfDataLocJobs;
  }

  @Override
  public long numberOfPulseLoadJobs() {
    return numberOfPulseLoadJobs;
  }

  @Override
  public long numberOfJobDefinitions() {
    return numberOfJobDefinitions;
  }

  @Override
  public long numberOfJobLogs() {
    return numberOfJobLogs;
  }

  @Override
  public long numberOfRecords() {
    return numberOfRecords;
  }

  @Override
  public String toString() {
    return "PurgeResult{"
        + "numberOfJobInstances=" + numberOfJobInstances + ", "
        + "numberOfDataLocJobs=" + numberOfDataLocJobs + ", "
        + "numberOfPulseLoadJobs=" + numberOfPulseLoadJobs + ", "
        + "numberOfJobDefinitions=" + numberOfJobDefinitions + ", "
        + "numberOfJobLogs=" + numberOfJobLogs + ", "
        + "numberOfRecords=" + numberOfRecords
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IPurgeService.PurgeResult) {
      IPurgeService.PurgeResult that = (IPurgeService.PurgeResult) o;
      // Counts are compared as primitives and read from the other object through its accessors, so
      // another PurgeResult implementation with the same six counts is equal.
      return this.numberOfJobInstances == that.numberOfJobInstances()
          && this.numberOfDataLocJobs == that.numberOfDataLocJobs()
          && this.numberOfPulseLoadJobs == that.numberOfPulseLoadJobs()
          && this.numberOfJobDefinitions == that.numberOfJobDefinitions()
          && this.numberOfJobLogs == that.numberOfJobLogs()
          && this.numberOfRecords == that.numberOfRecords();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 then XORs in one folded count, so the same counts in a
    // different order give a different hash; int overflow wraps.
    int h$ = 1;
    h$ *= 1000003;
    // Each long is folded to an int by XORing its high 32 bits into its low 32 bits before the
    // cast: 5 gives 5, and 4294967296 gives 1.
    h$ ^= (int) ((numberOfJobInstances >>> 32) ^ numberOfJobInstances);
    h$ *= 1000003;
    h$ ^= (int) ((numberOfDataLocJobs >>> 32) ^ numberOfDataLocJobs);
    h$ *= 1000003;
    h$ ^= (int) ((numberOfPulseLoadJobs >>> 32) ^ numberOfPulseLoadJobs);
    h$ *= 1000003;
    h$ ^= (int) ((numberOfJobDefinitions >>> 32) ^ numberOfJobDefinitions);
    h$ *= 1000003;
    h$ ^= (int) ((numberOfJobLogs >>> 32) ^ numberOfJobLogs);
    h$ *= 1000003;
    h$ ^= (int) ((numberOfRecords >>> 32) ^ numberOfRecords);
    return h$;
  }

  static final class Builder extends IPurgeService.PurgeResult.Builder {
    /**
     * Fields start at 0, but build ignores those defaults; only the mask decides whether a count
     * was provided.
     */
    private long numberOfJobInstances;
    private long numberOfDataLocJobs;
    private long numberOfPulseLoadJobs;
    private long numberOfJobDefinitions;
    private long numberOfJobLogs;
    private long numberOfRecords;
    /**
     * One bit per property, 0x1 for numberOfJobInstances up to 0x20 for numberOfRecords; all six
     * set gives 0x3f. The bits track calls, not values, so setting a count to 0 still counts as
     * set.
     */
    private byte set$0;
    @Override
    public IPurgeService.PurgeResult.Builder numberOfJobInstances(long numberOfJobInstances) {
      this.numberOfJobInstances = numberOfJobInstances;
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public IPurgeService.PurgeResult.Builder numberOfDataLocJobs(long numberOfDataLocJobs) {
      this.numberOfDataLocJobs = numberOfDataLocJobs;
      set$0 |= (byte) 0x2;
      return this;
    }
    @Override
    public IPurgeService.PurgeResult.Builder numberOfPulseLoadJobs(long numberOfPulseLoadJobs) {
      this.numberOfPulseLoadJobs = numberOfPulseLoadJobs;
      set$0 |= (byte) 0x4;
      return this;
    }
    @Override
    public IPurgeService.PurgeResult.Builder numberOfJobDefinitions(long numberOfJobDefinitions) {
      this.numberOfJobDefinitions = numberOfJobDefinitions;
      set$0 |= (byte) 0x8;
      return this;
    }
    @Override
    public IPurgeService.PurgeResult.Builder numberOfJobLogs(long numberOfJobLogs) {
      this.numberOfJobLogs = numberOfJobLogs;
      set$0 |= (byte) 0x10;
      return this;
    }
    @Override
    public IPurgeService.PurgeResult.Builder numberOfRecords(long numberOfRecords) {
      this.numberOfRecords = numberOfRecords;
      set$0 |= (byte) 0x20;
      return this;
    }
    @Override
    public IPurgeService.PurgeResult build() {
      // When any bit is clear, the missing names are listed in declaration order: with only
      // numberOfJobInstances and numberOfRecords set the mask is 0x21, and the message names
      // numberOfDataLocJobs, numberOfPulseLoadJobs, numberOfJobDefinitions and numberOfJobLogs.
      if (set$0 != 0x3f) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 0x1) == 0) {
          missing.append(" numberOfJobInstances");
        }
        if ((set$0 & 0x2) == 0) {
          missing.append(" numberOfDataLocJobs");
        }
        if ((set$0 & 0x4) == 0) {
          missing.append(" numberOfPulseLoadJobs");
        }
        if ((set$0 & 0x8) == 0) {
          missing.append(" numberOfJobDefinitions");
        }
        if ((set$0 & 0x10) == 0) {
          missing.append(" numberOfJobLogs");
        }
        if ((set$0 & 0x20) == 0) {
          missing.append(" numberOfRecords");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every count is known to be set here, and repeated build calls each return a new instance.
      return new AutoValue_IPurgeService_PurgeResult(
          this.numberOfJobInstances,
          this.numberOfDataLocJobs,
          this.numberOfPulseLoadJobs,
          this.numberOfJobDefinitions,
          this.numberOfJobLogs,
          this.numberOfRecords);
    }
  }

}
