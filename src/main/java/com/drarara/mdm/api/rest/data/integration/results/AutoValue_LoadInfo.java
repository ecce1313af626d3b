/*
 * Holds one immutable snapshot of a load's details as the concrete subclass of LoadInfo, together
 * with the Builder that creates it. Callers set values on Builder. Its build method checks that
 * the seven required properties are present and then passes all twenty values to the private
 * constructor. The object it returns only hands back its fields. equals, hashCode and toString are
 * derived from every property in one fixed order, so equal values always give equal hashes and the
 * same text.
 */
package com.drarara.mdm.api.rest.data.integration.results;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.LoadType;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Final, and every field is final with no setter, so an instance keeps the values it was built
 * with for its whole life.
 */
final class AutoValue_LoadInfo extends LoadInfo {

  /**
   * Required: never null in any instance, because Builder.loadId rejects null and build refuses to
   * run while it is unset; equals and hashCode rely on this and dereference it without a null
   * check.
   */
  private final LoadId loadId;
  @Nullable
  private final LoadStatus loadStatus;
  /**
   * Required like loadId; Builder.loadCreator throws on null, so equals and hashCode call methods
   * on it directly.
   */
  private final String loadCreator;
  /**
   * Required; guaranteed non-null by Builder.loadCreationDate and the check in build.
   */
  private final Date loadCreationDate;
  @Nullable
  private final String programName;
  @Nullable
  private final String continuousLoadName;
  @Nullable
  private final String loadDescription;
  @Nullable
  private final Date loadSubmitDate;
  @Nullable
  private final String batchSubmitter;
  @Nullable
  private final BatchId batchId;
  @Nullable
  private final IntegrationJobName integrationJobName;
  @Nullable
  private final String integrationJobQueueName;
  @Nullable
  private final com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob integrationJob;
  /**
   * Primitive long, so it cannot be null; Builder records whether it was supplied with a bit flag
   * instead of a null check, and 0 is a valid, set value.
   */
  private final long numberOfJobExecutions;
  private final long submitInterval;
  @Nullable
  private final String label;
  /**
   * Required even though it is a primitive: build fails unless submittable was called, whether
   * with true or false.
   */
  private final boolean submittable;
  /**
   * Required; Builder.loadType throws on null and build checks it again, so equals and hashCode
   * dereference it freely.
   */
  private final LoadType loadType;
  @Nullable
  private final LoadId triggeredByContinuousLoad;
  /**
   * A boxed Boolean with three states: true, false and null for not given; equals keeps null
   * distinct from false, and hashCode uses 0 for null.
   */
  @Nullable
  private final Boolean waitForPreviousLoadToFinish;

  /**
   * Private and performs no checks itself: it is reached only from Builder.build, which has
   * already verified the required values. The parameter order here must match the argument order
   * in that call exactly.
   */
  private AutoValue_LoadInfo(
      LoadId loadId,
      @Nullable LoadStatus loadStatus,
      String loadCreator,
      Date loadCreationDate,
      @Nullable String programName,
      @Nullable String continuousLoadName,
      @Nullable String loadDescription,
      @Nullable Date loadSubmitDate,
      @Nullable String batchSubmitter,
      @Nullable BatchId batchId,
      @Nullable IntegrationJobName integrationJobName,
      @Nullable String integrationJobQueueName,
      @Nullable com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob integrationJob,
      long numberOfJobExecutions,
      long submitInterval,
      @Nullable String label,
      boolean submittable,
      LoadType loadType,
      @Nullable LoadId triggeredByContinuousLoad,
      @Nullable Boolean waitForPreviousLoadToFinish) {
    this.loadId = loadId;
    this.loadStatus = loadStatus;
    this.loadCreator = loadCreator;
    this.loadCreationDate = loadCreationDate;
    this.programName = programName;
    this.continuousLoadName = continuousLoadName;
    this.loadDescription = loadDescription;
    this.loadSubmitDate = loadSubmitDate;
    this.batchSubmitter = batchSubmitter;
    this.batchId = batchId;
    this.integrationJobName = integrationJobName;
    this.integrationJobQueueName = integrationJobQueueName;
    this.integrationJob = integrationJob;
    this.numberOfJobExecutions = numberOfJobExecutions;
    this.submitInterval = submitInterval;
    this.label = label;
    this.submittable = submittable;
    this.loadType = loadType;
    this.triggeredByContinuousLoad = triggeredByContinuousLoad;
    this.waitForPreviousLoadToFinish = waitForPreviousLoadToFinish;
  }

  @Override
  public LoadId loadId() {
    return loadId;
  }

  @Nullable
  @Override
  public LoadStatus loadStatus() {
    return loadStatus;
  }

  @Override
  public String loadCreator() {
    return loadCreator;
  }

  @Override
  public Date loadCreationDate() {
    return loadCreationDate;
  }

  @Nullable
  @Override
  public String programName() {
    return programName;
  }

  @Nullable
  @Override
  public String continuousLoadName() {
    return continuousLoadName;
  }

  @Nullable
  @Override
  public String loadDescription() {
    return loadDescription;
  }

  @Nullable
  @Override
  public Date loadSubmitDate() {
    return loadSubmitDate;
  }

  @Nullable
  @Override
  public String batchSubmitter() {
    return batchSubmitter;
  }

  @Nullable
  @Override
  public BatchId batchId() {
    return batchId;
  }

  @Nullable
  @Override
  public IntegrationJobName integrationJobName() {
    return integrationJobName;
  }

  @Nullable
  @Override
  public String integrationJobQueueName() {
    return integrationJobQueueName;
  }

  @Nullable
  @Override
  public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob integrationJob() {
    return integrationJob;
  }

  @Override
  public long numberOfJobExecutions() {
    return numberOfJobExecutions;
  }

  @Override
  public long submitInterval() {
    return submitInterval;
  }

  @Nullable
  @Override
  public String label() {
    return label;
  }

  @Override
  public boolean submittable() {
    return submittable;
  }

  @Override
  public LoadType loadType() {
    return loadType;
  }

  @Nullable
  @Override
  public LoadId triggeredByContinuousLoad() {
    return triggeredByContinuousLoad;
  }

  @Nullable
  @Override
  public Boolean waitForPreviousLoadToFinish() {
    return waitForPreviousLoadToFinish;
  }

  /**
   * Renders every property as name=value pairs in declaration order. String concatenation prints a
   * null field as the text null, and the nested integrationJob appears through its own toString,
   * as in integrationJob=IntegrationJob{startDate=..., ...}.
   */
  @Override
  public String toString() {
    return "LoadInfo{"
        + "loadId=" + loadId + ", "
        + "loadStatus=" + loadStatus + ", "
        + "loadCreator=" + loadCreator + ", "
        + "loadCreationDate=" + loadCreationDate + ", "
        + "programName=" + programName + ", "
        + "continuousLoadName=" + continuousLoadName + ", "
        + "loadDescription=" + loadDescription + ", "
        + "loadSubmitDate=" + loadSubmitDate + ", "
        + "batchSubmitter=" + batchSubmitter + ", "
        + "batchId=" + batchId + ", "
        + "integrationJobName=" + integrationJobName + ", "
        + "integrationJobQueueName=" + integrationJobQueueName + ", "
        + "integrationJob=" + integrationJob + ", "
        + "numberOfJobExecutions=" + numberOfJobExecutions + ", "
        + "submitInterval=" + submitInterval + ", "
        + "label=" + label + ", "
        + "submittable=" + submittable + ", "
        + "loadType=" + loadType + ", "
        + "triggeredByContinuousLoad=" + triggeredByContinuousLoad + ", "
        + "waitForPreviousLoadToFinish=" + waitForPreviousLoadToFinish
        + "}";
  }

  /**
   * Accepts any LoadInfo, not only this class, and reads the other side through its accessors, so
   * another LoadInfo implementation holding the same values compares equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof com.drarara.mdm.api.rest.data.integration.results.LoadInfo) {
      com.drarara.mdm.api.rest.data.integration.results.LoadInfo that = (com.drarara.mdm.api.rest.data.integration.results.LoadInfo) o;
      // Required references use equals directly, nullable ones use a null-guarded form, and the
      // long and boolean fields use ==; the && chain stops at the first property that differs.
      return (this.loadId.equals(that.loadId()))
           && ((this.loadStatus == null) ? (that.loadStatus() == null) : this.loadStatus.equals(that.loadStatus()))
           && (this.loadCreator.equals(that.loadCreator()))
           && (this.loadCreationDate.equals(that.loadCreationDate()))
           && ((this.programName == null) ? (that.programName() == null) : this.programName.equals(that.programName()))
           && ((this.continuousLoadName == null) ? (that.continuousLoadName() == null) : this.continuousLoadName.equals(that.continuousLoadName()))
           && ((this.loadDescription == null) ? (that.loadDescription() == null) : this.loadDescription.equals(that.loadDescription()))
           && ((this.loadSubmitDate == null) ? (that.loadSubmitDate() == null) : this.loadSubmitDate.equals(that.loadSubmitDate()))
           && ((this.batchSubmitter == null) ? (that.batchSubmitter() == null) : this.batchSubmitter.equals(that.batchSubmitter()))
           && ((this.batchId == null) ? (that.batchId() == null) : this.batchId.equals(that.batchId()))
           && ((this.integrationJobName == null) ? (that.integrationJobName() == null) : this.integrationJobName.equals(that.integrationJobName()))
           && ((this.integrationJobQueueName == null) ? (that.integrationJobQueueName() == null) : this.integrationJobQueueName.equals(that.integrationJobQueueName()))
           && ((this.integrationJob == null) ? (that.integrationJob() == null) : this.integrationJob.equals(that.integrationJob()))
           && (this.numberOfJobExecutions == that.numberOfJobExecutions())
           && (this.submitInterval == that.submitInterval())
           && ((this.label == null) ? (that.label() == null) : this.label.equals(that.label()))
           && (this.submittable == that.submittable())
           && (this.loadType.equals(that.loadType()))
           && ((this.triggeredByContinuousLoad == null) ? (that.triggeredByContinuousLoad() == null) : this.triggeredByContinuousLoad.equals(that.triggeredByContinuousLoad()))
           && ((this.waitForPreviousLoadToFinish == null) ? (that.waitForPreviousLoadToFinish() == null) : this.waitForPreviousLoadToFinish.equals(that.waitForPreviousLoadToFinish()));
    }
    // Null and any object that is not a LoadInfo end here, since instanceof is false for null.
    return false;
  }

  /**
   * Mixes all twenty fields in the same order and with the same null handling as equals, so equal
   * objects always produce equal hashes; a change to the fields compared in equals needs the same
   * change here.
   */
  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in one field's hash, and int
    // overflow simply wraps. For example, a first field hashing to 7 gives (1 * 1000003) ^ 7 =
    // 1000004 before the next multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.loadId.hashCode();
    h$ *= 1000003;
    h$ ^= (loadStatus == null) ? 0 : this.loadStatus.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadCreator.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadCreationDate.hashCode();
    h$ *= 1000003;
    h$ ^= (programName == null) ? 0 : this.programName.hashCode();
    h$ *= 1000003;
    h$ ^= (continuousLoadName == null) ? 0 : this.continuousLoadName.hashCode();
    h$ *= 1000003;
    h$ ^= (loadDescription == null) ? 0 : this.loadDescription.hashCode();
    h$ *= 1000003;
    h$ ^= (loadSubmitDate == null) ? 0 : this.loadSubmitDate.hashCode();
    h$ *= 1000003;
    h$ ^= (batchSubmitter == null) ? 0 : this.batchSubmitter.hashCode();
    h$ *= 1000003;
    h$ ^= (batchId == null) ? 0 : this.batchId.hashCode();
    h$ *= 1000003;
    h$ ^= (integrationJobName == null) ? 0 : this.integrationJobName.hashCode();
    h$ *= 1000003;
    h$ ^= (integrationJobQueueName == null) ? 0 : this.integrationJobQueueName.hashCode();
    h$ *= 1000003;
    h$ ^= (integrationJob == null) ? 0 : this.integrationJob.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its upper 32 bits onto its lower 32, the same rule as
    // Long.hashCode; 5 gives 5, while 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
    h$ ^= (int) ((numberOfJobExecutions >>> 32) ^ numberOfJobExecutions);
    h$ *= 1000003;
    h$ ^= (int) ((submitInterval >>> 32) ^ submitInterval);
    h$ *= 1000003;
    h$ ^= (label == null) ? 0 : this.label.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so this field
    // hashes as a Boolean would.
    h$ ^= submittable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.loadType.hashCode();
    h$ *= 1000003;
    h$ ^= (triggeredByContinuousLoad == null) ? 0 : this.triggeredByContinuousLoad.hashCode();
    h$ *= 1000003;
    // Uses Boolean.hashCode for a non-null value, so null (0) stays apart from both true (1231)
    // and false (1237).
    h$ ^= (waitForPreviousLoadToFinish == null) ? 0 : this.waitForPreviousLoadToFinish.hashCode();
    return h$;
  }

  /**
   * Mutable and reusable: build reads the current values without clearing them, so calling it
   * again, or after more setters, returns another LoadInfo. Optional setters accept null freely,
   * and required reference setters reject null at the call.
   */
  static final class Builder extends com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder {
    private LoadId loadId;
    private LoadStatus loadStatus;
    private String loadCreator;
    private Date loadCreationDate;
    private String programName;
    private String continuousLoadName;
    private String loadDescription;
    private Date loadSubmitDate;
    private String batchSubmitter;
    private BatchId batchId;
    private IntegrationJobName integrationJobName;
    private String integrationJobQueueName;
    private com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob integrationJob;
    private long numberOfJobExecutions;
    private long submitInterval;
    private String label;
    private boolean submittable;
    private LoadType loadType;
    private LoadId triggeredByContinuousLoad;
    private Boolean waitForPreviousLoadToFinish;
    /**
     * Bit flags for the three primitive required properties, whose zero defaults cannot signal
     * "unset": 1 is numberOfJobExecutions, 2 is submitInterval and 4 is submittable, so 7 means
     * all three were set.
     */
    private byte set$0;

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder loadId(LoadId loadId) {
      // Fails at the setter rather than at build, naming the property in the message.
      if (loadId == null) {
        throw new NullPointerException("Null loadId");
      }
      this.loadId = loadId;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder loadStatus(@Nullable LoadStatus loadStatus) {
      // No check: passing null clears an optional property, and build accepts that.
      this.loadStatus = loadStatus;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder loadCreator(String loadCreator) {
      if (loadCreator == null) {
        throw new NullPointerException("Null loadCreator");
      }
      this.loadCreator = loadCreator;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder loadCreationDate(Date loadCreationDate) {
      if (loadCreationDate == null) {
        throw new NullPointerException("Null loadCreationDate");
      }
      this.loadCreationDate = loadCreationDate;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder programName(@Nullable String programName) {
      this.programName = programName;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder continuousLoadName(@Nullable String continuousLoadName) {
      this.continuousLoadName = continuousLoadName;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder loadDescription(@Nullable String loadDescription) {
      this.loadDescription = loadDescription;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder loadSubmitDate(@Nullable Date loadSubmitDate) {
      this.loadSubmitDate = loadSubmitDate;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder batchSubmitter(@Nullable String batchSubmitter) {
      this.batchSubmitter = batchSubmitter;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder batchId(@Nullable BatchId batchId) {
      this.batchId = batchId;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder integrationJobName(@Nullable IntegrationJobName integrationJobName) {
      this.integrationJobName = integrationJobName;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder integrationJobQueueName(@Nullable String integrationJobQueueName) {
      this.integrationJobQueueName = integrationJobQueueName;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder integrationJob(@Nullable com.drarara.mdm.api.rest.data.integration.results.LoadInfo.IntegrationJob integrationJob) {
      this.integrationJob = integrationJob;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder numberOfJobExecutions(long numberOfJobExecutions) {
      this.numberOfJobExecutions = numberOfJobExecutions;
      // Records the call even when the value is 0, so an explicit zero counts as set.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder submitInterval(long submitInterval) {
      this.submitInterval = submitInterval;
      // Bit 2 marks submitInterval as given; OR keeps the other bits, so setters may run in any
      // order or more than once.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder label(@Nullable String label) {
      this.label = label;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder submittable(boolean submittable) {
      this.submittable = submittable;
      // Passing false still sets bit 4; the property is missing only if this method is never
      // called.
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder loadType(LoadType loadType) {
      if (loadType == null) {
        throw new NullPointerException("Null loadType");
      }
      this.loadType = loadType;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder triggeredByContinuousLoad(@Nullable LoadId triggeredByContinuousLoad) {
      this.triggeredByContinuousLoad = triggeredByContinuousLoad;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo.Builder waitForPreviousLoadToFinish(@Nullable Boolean waitForPreviousLoadToFinish) {
      this.waitForPreviousLoadToFinish = waitForPreviousLoadToFinish;
      return this;
    }

    @Override
    public com.drarara.mdm.api.rest.data.integration.results.LoadInfo build() {
      // A single pass/fail test over all seven required properties; only when it fails are the
      // checks repeated one by one to build the message.
      if (set$0 != 7
          || this.loadId == null
          || this.loadCreator == null
          || this.loadCreationDate == null
          || this.loadType == null) {
        // Collects every missing name, each with a leading space, so one exception lists them all.
        // For example, a builder with only loadId, loadCreator, loadCreationDate and loadType set
        // has set$0 = 0 and fails with "Missing required properties: numberOfJobExecutions
        // submitInterval submittable".
        StringBuilder missing = new StringBuilder();
        if (this.loadId == null) {
          missing.append(" loadId");
        }
        if (this.loadCreator == null) {
          missing.append(" loadCreator");
        }
        if (this.loadCreationDate == null) {
          missing.append(" loadCreationDate");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" numberOfJobExecutions");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" submitInterval");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" submittable");
        }
        if (this.loadType == null) {
          missing.append(" loadType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order. A swapped pair of same-typed values,
      // such as loadCreator and programName, would still compile but store each value in the other
      // field.
      return new AutoValue_LoadInfo(
          this.loadId,
          this.loadStatus,
          this.loadCreator,
          this.loadCreationDate,
          this.programName,
          this.continuousLoadName,
          this.loadDescription,
          this.loadSubmitDate,
          this.batchSubmitter,
          this.batchId,
          this.integrationJobName,
          this.integrationJobQueueName,
          this.integrationJob,
          this.numberOfJobExecutions,
          this.submitInterval,
          this.label,
          this.submittable,
          this.loadType,
          this.triggeredByContinuousLoad,
          this.waitForPreviousLoadToFinish);
    }
  }

}
