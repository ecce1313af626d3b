/*
 * Holds every property of one load as final fields and exposes them through the LoadInformation
 * accessors: identity, status, creator and dates, program and continuous-load settings,
 * integration job details, execution count and submission settings. Instances come only from the
 * nested Builder. A caller sets properties in any order on the builder and then calls build(),
 * which checks that the required properties are present and passes all 26 values to the private
 * constructor. The result is a value object: equals, hashCode and toString cover all 26
 * properties, and nullable ones are compared and hashed null-safely. Two loads with identical
 * values are therefore interchangeable as set members or map keys.
 */
package com.drarara.mdm.datahub.services.load;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;

import java.util.Date;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Final and package-private, so outside code sees only LoadInformation and obtains instances
 * through the builder. Its equals still accepts any LoadInformation implementation, because it
 * compares through accessors rather than by concrete class.
 */
final class AutoValue_LoadInformation extends LoadInformation {

  /**
   * Required: the builder throws NullPointerException when given null, and build() refuses to run
   * without it. That is why equals and hashCode call methods on this field without a null check.
   */
  private final LoadId loadId;
  /**
   * A null here means the status was never set. equals treats two nulls as equal, and hashCode
   * folds a null in as 0. Every other nullable field below follows the same two rules.
   */
  @Nullable
  private final LoadStatus loadStatus;
  private final String loadCreator;
  private final Date loadCreationDate;
  @Nullable
  private final String programName;
  @Nullable
  private final String continuousLoadName;
  @Nullable
  private final Boolean waitForPreviousLoadToFinish;
  @Nullable
  private final LoadId triggeredByContinuousLoad;
  @Nullable
  private final String loadDescription;
  @Nullable
  private final Date loadSubmitDate;
  @Nullable
  private final BatchId batchId;
  @Nullable
  private final IntegrationJobName integrationJobName;
  @Nullable
  private final UUID integrationJobInstanceId;
  @Nullable
  private final JobNotificationStatus integrationJobNotificationStatus;
  @Nullable
  private final String integrationJobQueueName;
  @Nullable
  private final String currentTaskName;
  @Nullable
  private final Date currentTaskStartDate;
  @Nullable
  private final Date integrationJobStartDate;
  @Nullable
  private final Date integrationJobCompletionDate;
  @Nullable
  private final String integrationJobErrorMessage;
  /**
   * A primitive that build() still treats as required. Builder bit 0 has to be set by an explicit
   * call, so a count of 0 is only accepted when the caller actually passed 0.
   */
  private final long numberOfJobExecutions;
  @Nullable
  private final String batchSubmitter;
  /**
   * Required in the same way as numberOfJobExecutions, tracked by builder bit 1. No range is
   * enforced, so negative values are stored as given.
   */
  private final long submitInterval;
  @Nullable
  private final String label;
  /**
   * Required, tracked by builder bit 2. Without that bit the default false could not be told apart
   * from a deliberate false.
   */
  private final boolean submittable;
  /**
   * Required, and guarded by a null check in both its setter and build(). equals and hashCode
   * dereference it directly.
   */
  private final LoadType loadType;

  /**
   * Private and performs no validation of its own: every non-null guarantee comes from
   * Builder.build(), which is the only caller. The parameter order must match the order build()
   * passes its values. Several neighbours share a type (String, Date, LoadId), so a swap would
   * still compile.
   */
  private AutoValue_LoadInformation(
      LoadId loadId,
      @Nullable LoadStatus loadStatus,
      String loadCreator,
      Date loadCreationDate,
      @Nullable String programName,
      @Nullable String continuousLoadName,
      @Nullable Boolean waitForPreviousLoadToFinish,
      @Nullable LoadId triggeredByContinuousLoad,
      @Nullable String loadDescription,
      @Nullable Date loadSubmitDate,
      @Nullable BatchId batchId,
      @Nullable IntegrationJobName integrationJobName,
      @Nullable UUID integrationJobInstanceId,
      @Nullable JobNotificationStatus integrationJobNotificationStatus,
      @Nullable String integrationJobQueueName,
      @Nullable String currentTaskName,
      @Nullable Date currentTaskStartDate,
      @Nullable Date integrationJobStartDate,
      @Nullable Date integrationJobCompletionDate,
      @Nullable String integrationJobErrorMessage,
      long numberOfJobExecutions,
      @Nullable String batchSubmitter,
      long submitInterval,
      @Nullable String label,
      boolean submittable,
      LoadType loadType) {
    // Each reference, including the mutable Date objects, is stored as the same object handed to
    // the builder. Changing such a Date afterwards therefore changes what this instance reports
    // and how it hashes.
    this.loadId = loadId;
    this.loadStatus = loadStatus;
    this.loadCreator = loadCreator;
    this.loadCreationDate = loadCreationDate;
    this.programName = programName;
    this.continuousLoadName = continuousLoadName;
    this.waitForPreviousLoadToFinish = waitForPreviousLoadToFinish;
    this.triggeredByContinuousLoad = triggeredByContinuousLoad;
    this.loadDescription = loadDescription;
    this.loadSubmitDate = loadSubmitDate;
    this.batchId = batchId;
    this.integrationJobName = integrationJobName;
    this.integrationJobInstanceId = integrationJobInstanceId;
    this.integrationJobNotificationStatus = integrationJobNotificationStatus;
    this.integrationJobQueueName = integrationJobQueueName;
    this.currentTaskName = currentTaskName;
    this.currentTaskStartDate = currentTaskStartDate;
    this.integrationJobStartDate = integrationJobStartDate;
    this.integrationJobCompletionDate = integrationJobCompletionDate;
    this.integrationJobErrorMessage = integrationJobErrorMessage;
    this.numberOfJobExecutions = numberOfJobExecutions;
    this.batchSubmitter = batchSubmitter;
    this.submitInterval = submitInterval;
    this.label = label;
    this.submittable = submittable;
    this.loadType = loadType;
  }

  /**
   * Each accessor returns the stored field directly, so a Date obtained from an accessor is the
   * object held inside this instance.
   */
  @Override
  public LoadId loadId() {
    return loadId;
  }

  @Override
  @Nullable public LoadStatus loadStatus() {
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

  @Override
  @Nullable public String programName() {
    return programName;
  }

  @Override
  @Nullable public String continuousLoadName() {
    return continuousLoadName;
  }

  @Override
  @Nullable public Boolean waitForPreviousLoadToFinish() {
    return waitForPreviousLoadToFinish;
  }

  @Override
  @Nullable public LoadId triggeredByContinuousLoad() {
    return triggeredByContinuousLoad;
  }

  @Override
  @Nullable public String loadDescription() {
    return loadDescription;
  }

  @Override
  @Nullable public Date loadSubmitDate() {
    return loadSubmitDate;
  }

  @Override
  @Nullable public BatchId batchId() {
    return batchId;
  }

  @Override
  @Nullable public IntegrationJobName integrationJobName() {
    return integrationJobName;
  }

  @Override
  @Nullable public UUID integrationJobInstanceId() {
    return integrationJobInstanceId;
  }

  @Override
  @Nullable public JobNotificationStatus integrationJobNotificationStatus() {
    return integrationJobNotificationStatus;
  }

  @Override
  @Nullable public String integrationJobQueueName() {
    return integrationJobQueueName;
  }

  @Override
  @Nullable public String currentTaskName() {
    return currentTaskName;
  }

  @Override
  @Nullable public Date currentTaskStartDate() {
    return currentTaskStartDate;
  }

  @Override
  @Nullable public Date integrationJobStartDate() {
    return integrationJobStartDate;
  }

  @Override
  @Nullable public Date integrationJobCompletionDate() {
    return integrationJobCompletionDate;
  }

  @Override
  @Nullable public String integrationJobErrorMessage() {
    return integrationJobErrorMessage;
  }

  @Override
  public long numberOfJobExecutions() {
    return numberOfJobExecutions;
  }

  @Override
  @Nullable public String batchSubmitter() {
    return batchSubmitter;
  }

  @Override
  public long submitInterval() {
    return submitInterval;
  }

  @Override
  @Nullable public String label() {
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

  /**
   * Prints all 26 properties in declaration order under the name LoadInformation rather than this
   * class name. A null property prints as the text null, and Date fields use Date.toString.
   */
  @Override
  public String toString() {
    return "LoadInformation{"
        + "loadId=" + loadId + ", "
        + "loadStatus=" + loadStatus + ", "
        + "loadCreator=" + loadCreator + ", "
        + "loadCreationDate=" + loadCreationDate + ", "
        + "programName=" + programName + ", "
        + "continuousLoadName=" + continuousLoadName + ", "
        + "waitForPreviousLoadToFinish=" + waitForPreviousLoadToFinish + ", "
        + "triggeredByContinuousLoad=" + triggeredByContinuousLoad + ", "
        + "loadDescription=" + loadDescription + ", "
        + "loadSubmitDate=" + loadSubmitDate + ", "
        + "batchId=" + batchId + ", "
        + "integrationJobName=" + integrationJobName + ", "
        + "integrationJobInstanceId=" + integrationJobInstanceId + ", "
        + "integrationJobNotificationStatus=" + integrationJobNotificationStatus + ", "
        + "integrationJobQueueName=" + integrationJobQueueName + ", "
        + "currentTaskName=" + currentTaskName + ", "
        + "currentTaskStartDate=" + currentTaskStartDate + ", "
        + "integrationJobStartDate=" + integrationJobStartDate + ", "
        + "integrationJobCompletionDate=" + integrationJobCompletionDate + ", "
        + "integrationJobErrorMessage=" + integrationJobErrorMessage + ", "
        + "numberOfJobExecutions=" + numberOfJobExecutions + ", "
        + "batchSubmitter=" + batchSubmitter + ", "
        + "submitInterval=" + submitInterval + ", "
        + "label=" + label + ", "
        + "submittable=" + submittable + ", "
        + "loadType=" + loadType
        + "}";
  }

  /**
   * Compares every property, so two loads are equal only when all 26 values match.
   */
  @Override
  public boolean equals(Object o) {
    // An identity shortcut that skips the field-by-field comparison when an instance is compared
    // with itself.
    if (o == this) {
      return true;
    }
    // Any LoadInformation qualifies, not only this class. The other side is read through its
    // accessors, so a different implementation with the same values compares equal. Anything else,
    // including null, falls through to false.
    if (o instanceof LoadInformation) {
      LoadInformation that = (LoadInformation) o;
      // Fields are checked in declaration order and the chain stops at the first mismatch.
      // Required references are compared directly. Nullable ones treat null as equal only to null.
      // The long and boolean fields use ==, and loadType uses equals.
      return this.loadId.equals(that.loadId())
          && (this.loadStatus == null ? that.loadStatus() == null : this.loadStatus.equals(that.loadStatus()))
          && this.loadCreator.equals(that.loadCreator())
          && this.loadCreationDate.equals(that.loadCreationDate())
          && (this.programName == null ? that.programName() == null : this.programName.equals(that.programName()))
          && (this.continuousLoadName == null ? that.continuousLoadName() == null : this.continuousLoadName.equals(that.continuousLoadName()))
          && (this.waitForPreviousLoadToFinish == null ? that.waitForPreviousLoadToFinish() == null : this.waitForPreviousLoadToFinish.equals(that.waitForPreviousLoadToFinish()))
          && (this.triggeredByContinuousLoad == null ? that.triggeredByContinuousLoad() == null : this.triggeredByContinuousLoad.equals(that.triggeredByContinuousLoad()))
          && (this.loadDescription == null ? that.loadDescription() == null : this.loadDescription.equals(that.loadDescription()))
          && (this.loadSubmitDate == null ? that.loadSubmitDate() == null : this.loadSubmitDate.equals(that.loadSubmitDate()))
          && (this.batchId == null ? that.batchId() == null : this.batchId.equals(that.batchId()))
          && (this.integrationJobName == null ? that.integrationJobName() == null : this.integrationJobName.equals(that.integrationJobName()))
          && (this.integrationJobInstanceId == null ? that.integrationJobInstanceId() == null : this.integrationJobInstanceId.equals(that.integrationJobInstanceId()))
          && (this.integrationJobNotificationStatus == null ? that.integrationJobNotificationStatus() == null : this.integrationJobNotificationStatus.equals(that.integrationJobNotificationStatus()))
          && (this.integrationJobQueueName == null ? that.integrationJobQueueName() == null : this.integrationJobQueueName.equals(that.integrationJobQueueName()))
          && (this.currentTaskName == null ? that.currentTaskName() == null : this.currentTaskName.equals(that.currentTaskName()))
          && (this.currentTaskStartDate == null ? that.currentTaskStartDate() == null : this.currentTaskStartDate.equals(that.currentTaskStartDate()))
          && (this.integrationJobStartDate == null ? that.integrationJobStartDate() == null : this.integrationJobStartDate.equals(that.integrationJobStartDate()))
          && (this.integrationJobCompletionDate == null ? that.integrationJobCompletionDate() == null : this.integrationJobCompletionDate.equals(that.integrationJobCompletionDate()))
          && (this.integrationJobErrorMessage == null ? that.integrationJobErrorMessage() == null : this.integrationJobErrorMessage.equals(that.integrationJobErrorMessage()))
          && this.numberOfJobExecutions == that.numberOfJobExecutions()
          && (this.batchSubmitter == null ? that.batchSubmitter() == null : this.batchSubmitter.equals(that.batchSubmitter()))
          && this.submitInterval == that.submitInterval()
          && (this.label == null ? that.label() == null : this.label.equals(that.label()))
          && this.submittable == that.submittable()
          && this.loadType.equals(that.loadType());
    }
    return false;
  }

  /**
   * Combines the properties in the same order equals checks them, so equal instances give equal
   * hashes. Before each field, h is multiplied by 1000003 and the field's hash is XORed in, and
   * int overflow simply wraps. After the first step h is 1 * 1000003 = 1000003, and loadId's hash
   * is then XORed into that.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.loadId.hashCode();
    h *= 1000003;
    // A null nullable field contributes 0, matching equals, which treats two nulls as equal.
    h ^= (this.loadStatus == null) ? 0 : this.loadStatus.hashCode();
    h *= 1000003;
    h ^= this.loadCreator.hashCode();
    h *= 1000003;
    h ^= this.loadCreationDate.hashCode();
    h *= 1000003;
    h ^= (this.programName == null) ? 0 : this.programName.hashCode();
    h *= 1000003;
    h ^= (this.continuousLoadName == null) ? 0 : this.continuousLoadName.hashCode();
    h *= 1000003;
    h ^= (this.waitForPreviousLoadToFinish == null) ? 0 : this.waitForPreviousLoadToFinish.hashCode();
    h *= 1000003;
    h ^= (this.triggeredByContinuousLoad == null) ? 0 : this.triggeredByContinuousLoad.hashCode();
    h *= 1000003;
    h ^= (this.loadDescription == null) ? 0 : this.loadDescription.hashCode();
    h *= 1000003;
    h ^= (this.loadSubmitDate == null) ? 0 : this.loadSubmitDate.hashCode();
    h *= 1000003;
    h ^= (this.batchId == null) ? 0 : this.batchId.hashCode();
    h *= 1000003;
    h ^= (this.integrationJobName == null) ? 0 : this.integrationJobName.hashCode();
    h *= 1000003;
    h ^= (this.integrationJobInstanceId == null) ? 0 : this.integrationJobInstanceId.hashCode();
    h *= 1000003;
    h ^= (this.integrationJobNotificationStatus == null) ? 0 : this.integrationJobNotificationStatus.hashCode();
    h *= 1000003;
    h ^= (this.integrationJobQueueName == null) ? 0 : this.integrationJobQueueName.hashCode();
    h *= 1000003;
    h ^= (this.currentTaskName == null) ? 0 : this.currentTaskName.hashCode();
    h *= 1000003;
    h ^= (this.currentTaskStartDate == null) ? 0 : this.currentTaskStartDate.hashCode();
    h *= 1000003;
    h ^= (this.integrationJobStartDate == null) ? 0 : this.integrationJobStartDate.hashCode();
    h *= 1000003;
    h ^= (this.integrationJobCompletionDate == null) ? 0 : this.integrationJobCompletionDate.hashCode();
    h *= 1000003;
    h ^= (this.integrationJobErrorMessage == null) ? 0 : this.integrationJobErrorMessage.hashCode();
    h *= 1000003;
    // Folds the long into an int by XORing its high and low 32-bit halves, which gives the same
    // value as Long.hashCode. For 5, (5 >>> 32) is 0 and 0 ^ 5 = 5. For 4294967297 (2^32 + 1), the
    // shift gives 1, the XOR gives 4294967296, and the cast keeps the low 32 bits, which are 0.
    h ^= (int) ((this.numberOfJobExecutions >>> 32) ^ this.numberOfJobExecutions);
    h *= 1000003;
    h ^= (this.batchSubmitter == null) ? 0 : this.batchSubmitter.hashCode();
    h *= 1000003;
    h ^= (int) ((this.submitInterval >>> 32) ^ this.submitInterval);
    h *= 1000003;
    h ^= (this.label == null) ? 0 : this.label.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the primitive
    // hashes as the boxed value would.
    h ^= this.submittable ? 1231 : 1237;
    h *= 1000003;
    h ^= this.loadType.hashCode();
    return h;
  }

  /**
   * A mutable accumulator with no locking, meant to be filled by one thread. Unset references
   * start as null, numbers as 0 and booleans as false. build() does not reset anything, so calling
   * it again yields an equal new instance, and a setter called later only affects builds made
   * after it.
   */
  static final class Builder extends LoadInformation.Builder {
    private LoadId loadId;
    private LoadStatus loadStatus;
    private String loadCreator;
    private Date loadCreationDate;
    private String programName;
    private String continuousLoadName;
    private Boolean waitForPreviousLoadToFinish;
    private LoadId triggeredByContinuousLoad;
    private String loadDescription;
    private Date loadSubmitDate;
    private BatchId batchId;
    private IntegrationJobName integrationJobName;
    private UUID integrationJobInstanceId;
    private JobNotificationStatus integrationJobNotificationStatus;
    private String integrationJobQueueName;
    private String currentTaskName;
    private Date currentTaskStartDate;
    private Date integrationJobStartDate;
    private Date integrationJobCompletionDate;
    private String integrationJobErrorMessage;
    private long numberOfJobExecutions;
    private String batchSubmitter;
    private long submitInterval;
    private String label;
    private boolean submittable;
    private LoadType loadType;
    /**
     * A bitmask recording which primitive properties have been set. Bit 0 is
     * numberOfJobExecutions, bit 1 is submitInterval and bit 2 is submittable, so the value 7
     * means all three were supplied. A byte has room for these three bits.
     */
    private byte set$0;

    /**
     * Required setters reject null at once, so the stack trace points at the offending call
     * instead of at build(). Setting the value again simply overwrites it.
     */
    @Override
    public LoadInformation.Builder loadId(LoadId loadId) {
      if (loadId == null) {
        throw new NullPointerException("Null loadId");
      }
      this.loadId = loadId;
      return this;
    }

    /**
     * Nullable setters accept null, which also clears a value set earlier. The other nullable
     * setters behave the same way.
     */
    @Override
    public LoadInformation.Builder loadStatus(@Nullable LoadStatus loadStatus) {
      this.loadStatus = loadStatus;
      return this;
    }

    @Override
    public LoadInformation.Builder loadCreator(String loadCreator) {
      if (loadCreator == null) {
        throw new NullPointerException("Null loadCreator");
      }
      this.loadCreator = loadCreator;
      return this;
    }

    @Override
    public LoadInformation.Builder loadCreationDate(Date loadCreationDate) {
      if (loadCreationDate == null) {
        throw new NullPointerException("Null loadCreationDate");
      }
      this.loadCreationDate = loadCreationDate;
      return this;
    }

    @Override
    public LoadInformation.Builder programName(@Nullable String programName) {
      this.programName = programName;
      return this;
    }

    @Override
    public LoadInformation.Builder continuousLoadName(@Nullable String continuousLoadName) {
      this.continuousLoadName = continuousLoadName;
      return this;
    }

    @Override
    public LoadInformation.Builder waitForPreviousLoadToFinish(@Nullable Boolean waitForPreviousLoadToFinish) {
      this.waitForPreviousLoadToFinish = waitForPreviousLoadToFinish;
      return this;
    }

    @Override
    public LoadInformation.Builder triggeredByContinuousLoad(@Nullable LoadId triggeredByContinuousLoad) {
      this.triggeredByContinuousLoad = triggeredByContinuousLoad;
      return this;
    }

    @Override
    public LoadInformation.Builder loadDescription(@Nullable String loadDescription) {
      this.loadDescription = loadDescription;
      return this;
    }

    @Override
    public LoadInformation.Builder loadSubmitDate(@Nullable Date loadSubmitDate) {
      this.loadSubmitDate = loadSubmitDate;
      return this;
    }

    @Override
    public LoadInformation.Builder batchId(@Nullable BatchId batchId) {
      this.batchId = batchId;
      return this;
    }

    @Override
    public LoadInformation.Builder integrationJobName(@Nullable IntegrationJobName integrationJobName) {
      this.integrationJobName = integrationJobName;
      return this;
    }

    @Override
    public LoadInformation.Builder integrationJobInstanceId(@Nullable UUID integrationJobInstanceId) {
      this.integrationJobInstanceId = integrationJobInstanceId;
      return this;
    }

    @Override
    public LoadInformation.Builder integrationJobNotificationStatus(@Nullable JobNotificationStatus integrationJobNotificationStatus) {
      this.integrationJobNotificationStatus = integrationJobNotificationStatus;
      return this;
    }

    @Override
    public LoadInformation.Builder integrationJobQueueName(@Nullable String integrationJobQueueName) {
      this.integrationJobQueueName = integrationJobQueueName;
      return this;
    }

    @Override
    public LoadInformation.Builder currentTaskName(@Nullable String currentTaskName) {
      this.currentTaskName = currentTaskName;
      return this;
    }

    @Override
    public LoadInformation.Builder currentTaskStartDate(@Nullable Date currentTaskStartDate) {
      this.currentTaskStartDate = currentTaskStartDate;
      return this;
    }

    @Override
    public LoadInformation.Builder integrationJobStartDate(@Nullable Date integrationJobStartDate) {
      this.integrationJobStartDate = integrationJobStartDate;
      return this;
    }

    @Override
    public LoadInformation.Builder integrationJobCompletionDate(@Nullable Date integrationJobCompletionDate) {
      this.integrationJobCompletionDate = integrationJobCompletionDate;
      return this;
    }

    @Override
    public LoadInformation.Builder integrationJobErrorMessage(@Nullable String integrationJobErrorMessage) {
      this.integrationJobErrorMessage = integrationJobErrorMessage;
      return this;
    }

    @Override
    public LoadInformation.Builder numberOfJobExecutions(long numberOfJobExecutions) {
      this.numberOfJobExecutions = numberOfJobExecutions;
      // Marks bit 0 whatever the value is. Passing 0 still counts as set, because the mask records
      // the call rather than the value.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public LoadInformation.Builder batchSubmitter(@Nullable String batchSubmitter) {
      this.batchSubmitter = batchSubmitter;
      return this;
    }

    @Override
    public LoadInformation.Builder submitInterval(long submitInterval) {
      this.submitInterval = submitInterval;
      // Marks bit 1. With only this setter called, set$0 becomes 2.
      set$0 |= (byte) (1 << 1);
      return this;
    }

    @Override
    public LoadInformation.Builder label(@Nullable String label) {
      this.label = label;
      return this;
    }

    @Override
    public LoadInformation.Builder submittable(boolean submittable) {
      this.submittable = submittable;
      // Marks bit 2. If numberOfJobExecutions and submittable were both called, set$0 is 1 | 4 =
      // 5.
      set$0 |= (byte) (1 << 2);
      return this;
    }

    @Override
    public LoadInformation.Builder loadType(LoadType loadType) {
      if (loadType == null) {
        throw new NullPointerException("Null loadType");
      }
      this.loadType = loadType;
      return this;
    }

    @Override
    public LoadInformation build() {
      // A single test covering all seven required properties. The mask must equal 7 and each of
      // the four required references must be non-null. Only when something is missing does build()
      // take the slower path that works out which properties to name.
      if (set$0 != 7
          || this.loadId == null
          || this.loadCreator == null
          || this.loadCreationDate == null
          || this.loadType == null) {
        // Checks each required property again and appends a space plus its name, in a fixed order.
        // The message therefore lists every missing property, not just the first one found.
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
        // With set$0 = 5, bit 1 is clear, so only submitInterval is appended here. If the
        // references are all present, the message becomes "Missing required properties:
        // submitInterval".
        if ((set$0 & 1) == 0) {
          missing.append(" numberOfJobExecutions");
        }
        if ((set$0 & (1 << 1)) == 0) {
          missing.append(" submitInterval");
        }
        if ((set$0 & (1 << 2)) == 0) {
          missing.append(" submittable");
        }
        if (this.loadType == null) {
          missing.append(" loadType");
        }
        // The concatenated names already begin with a space, so the message reads as a
        // space-separated list after the colon.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All checks have passed, so the four required references are non-null and the three
      // primitives were set explicitly. The values are passed in the constructor's parameter
      // order; nullable fields that were never set arrive as null.
      return new AutoValue_LoadInformation(
          this.loadId,
          this.loadStatus,
          this.loadCreator,
          this.loadCreationDate,
          this.programName,
          this.continuousLoadName,
          this.waitForPreviousLoadToFinish,
          this.triggeredByContinuousLoad,
          this.loadDescription,
          this.loadSubmitDate,
          this.batchId,
          this.integrationJobName,
          this.integrationJobInstanceId,
          this.integrationJobNotificationStatus,
          this.integrationJobQueueName,
          this.currentTaskName,
          this.currentTaskStartDate,
          this.integrationJobStartDate,
          this.integrationJobCompletionDate,
          this.integrationJobErrorMessage,
          this.numberOfJobExecutions,
          this.batchSubmitter,
          this.submitInterval,
          this.label,
          this.submittable,
          this.loadType);
    }
  }

}
