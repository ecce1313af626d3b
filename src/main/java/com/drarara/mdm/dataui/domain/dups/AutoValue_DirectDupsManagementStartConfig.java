/*
 * Immutable value holding the settings a direct dups management session starts with: operation
 * type, dups manager name, an operation cap, the golden records, a record filter and three boolean
 * switches. Instances come from the nested Builder, whose build method checks that every property
 * was supplied before it calls the private constructor, so the constructor itself needs no null
 * checks. Object properties count as set when they are non-null, and the four primitive ones are
 * tracked by bits in a byte mask. Equality and hashing cover all eight properties and accept any
 * DirectDupsManagementStartConfig implementation on the other side.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;

final class AutoValue_DirectDupsManagementStartConfig extends DirectDupsManagementStartConfig {

  private final DupsOperation.OperationType operationType;

  private final String dupsManagerName;

  private final long maxNumberOfOperations;

  private final ConditionalRecordIDList goldenRecords;

  private final FilterCondition recordCondition;

  private final boolean allDoneRequiredOnFinish;

  private final boolean onAcceptSuggestionPromptGoldenId;

  private final boolean editGoldenEnabled;

  /**
   * Private and unchecked; within this class only Builder.build calls it, after verifying that all
   * eight properties are present.
   */
  private AutoValue_DirectDupsManagementStartConfig(
      DupsOperation.OperationType operationType,
      String dupsManagerName,
      long maxNumberOfOperations,
      ConditionalRecordIDList goldenRecords,
      FilterCondition recordCondition,
      boolean allDoneRequiredOnFinish,
      boolean onAcceptSuggestionPromptGoldenId,
      boolean editGoldenEnabled) {
    this.operationType = operationType;
    this.dupsManagerName = dupsManagerName;
    this.maxNumberOfOperations = maxNumberOfOperations;
    this.goldenRecords = goldenRecords;
    this.recordCondition = recordCondition;
    this.allDoneRequiredOnFinish = allDoneRequiredOnFinish;
    this.onAcceptSuggestionPromptGoldenId = onAcceptSuggestionPromptGoldenId;
    this.editGoldenEnabled = editGoldenEnabled;
  }

  @Override
  public DupsOperation.OperationType operationType() {
    return operationType;
  }

  @Override
  public String dupsManagerName() {
    return dupsManagerName;
  }

  @Override
  public long maxNumberOfOperations() {
    return maxNumberOfOperations;
  }

  @Override
  public ConditionalRecordIDList goldenRecords() {
    return goldenRecords;
  }

  @Override
  public FilterCondition recordCondition() {
    return recordCondition;
  }

  @Override
  public boolean allDoneRequiredOnFinish() {
    return allDoneRequiredOnFinish;
  }

  @Override
  public boolean onAcceptSuggestionPromptGoldenId() {
    return onAcceptSuggestionPromptGoldenId;
  }

  @Override
  public boolean editGoldenEnabled() {
    return editGoldenEnabled;
  }

  @Override
  public String toString() {
    return "DirectDupsManagementStartConfig{"
        + "operationType=" + operationType + ", "
        + "dupsManagerName=" + dupsManagerName + ", "
        + "maxNumberOfOperations=" + maxNumberOfOperations + ", "
        + "goldenRecords=" + goldenRecords + ", "
        + "recordCondition=" + recordCondition + ", "
        + "allDoneRequiredOnFinish=" + allDoneRequiredOnFinish + ", "
        + "onAcceptSuggestionPromptGoldenId=" + onAcceptSuggestionPromptGoldenId + ", "
        + "editGoldenEnabled=" + editGoldenEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DirectDupsManagementStartConfig) {
      DirectDupsManagementStartConfig that = (DirectDupsManagementStartConfig) o;
      // Object properties are compared with equals and primitives with ==; the other side is read
      // through accessors, so any implementation of the abstract type can match.
      return this.operationType.equals(that.operationType())
          && this.dupsManagerName.equals(that.dupsManagerName())
          && this.maxNumberOfOperations == that.maxNumberOfOperations()
          && this.goldenRecords.equals(that.goldenRecords())
          && this.recordCondition.equals(that.recordCondition())
          && this.allDoneRequiredOnFinish == that.allDoneRequiredOnFinish()
          && this.onAcceptSuggestionPromptGoldenId == that.onAcceptSuggestionPromptGoldenId()
          && this.editGoldenEnabled == that.editGoldenEnabled();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies the running value by 1000003 and XORs in each property's hash in declaration
    // order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.operationType.hashCode();
    h$ *= 1000003;
    h$ ^= this.dupsManagerName.hashCode();
    h$ *= 1000003;
    // Folds the high 32 bits of the long into the low 32 before narrowing, which gives the same
    // result as Long.hashCode; for example 5 gives 5, while 1L << 32 gives 1.
    h$ ^= (int) ((this.maxNumberOfOperations >>> 32) ^ this.maxNumberOfOperations);
    h$ *= 1000003;
    h$ ^= this.goldenRecords.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordCondition.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= this.allDoneRequiredOnFinish ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.onAcceptSuggestionPromptGoldenId ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.editGoldenEnabled ? 1231 : 1237;
    return h$;
  }

  /**
   * build may be called more than once; each successful call creates a new value from the fields
   * as they stand, and a setter called again simply overwrites the earlier value.
   */
  static final class Builder extends DirectDupsManagementStartConfig.Builder {
    private DupsOperation.OperationType operationType;
    private String dupsManagerName;
    private long maxNumberOfOperations;
    private ConditionalRecordIDList goldenRecords;
    private FilterCondition recordCondition;
    private boolean allDoneRequiredOnFinish;
    private boolean onAcceptSuggestionPromptGoldenId;
    private boolean editGoldenEnabled;
    /**
     * Bit mask recording which primitive properties were set, since a primitive has no null to
     * mark it missing: 1 maxNumberOfOperations, 2 allDoneRequiredOnFinish, 4
     * onAcceptSuggestionPromptGoldenId, 8 editGoldenEnabled.
     */
    private byte set$0;
    @Override
    public DirectDupsManagementStartConfig.Builder operationType(DupsOperation.OperationType operationType) {
      // Object setters reject null at once, so a null field at build time always means the setter
      // was never called.
      if (operationType == null) {
        throw new NullPointerException("Null operationType");
      }
      this.operationType = operationType;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig.Builder dupsManagerName(String dupsManagerName) {
      if (dupsManagerName == null) {
        throw new NullPointerException("Null dupsManagerName");
      }
      this.dupsManagerName = dupsManagerName;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig.Builder maxNumberOfOperations(long maxNumberOfOperations) {
      // Any long is accepted, including zero or a negative value; only the fact that it was set is
      // recorded, in bit 1.
      this.maxNumberOfOperations = maxNumberOfOperations;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig.Builder goldenRecords(ConditionalRecordIDList goldenRecords) {
      if (goldenRecords == null) {
        throw new NullPointerException("Null goldenRecords");
      }
      this.goldenRecords = goldenRecords;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig.Builder recordCondition(FilterCondition recordCondition) {
      if (recordCondition == null) {
        throw new NullPointerException("Null recordCondition");
      }
      this.recordCondition = recordCondition;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig.Builder allDoneRequiredOnFinish(boolean allDoneRequiredOnFinish) {
      this.allDoneRequiredOnFinish = allDoneRequiredOnFinish;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig.Builder onAcceptSuggestionPromptGoldenId(boolean onAcceptSuggestionPromptGoldenId) {
      this.onAcceptSuggestionPromptGoldenId = onAcceptSuggestionPromptGoldenId;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig.Builder editGoldenEnabled(boolean editGoldenEnabled) {
      this.editGoldenEnabled = editGoldenEnabled;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public DirectDupsManagementStartConfig build() {
      // 15 means all four bits are set; any missing bit or null object property sends control to
      // the error path.
      if (set$0 != 15
          || this.operationType == null
          || this.dupsManagerName == null
          || this.goldenRecords == null
          || this.recordCondition == null) {
        // Lists every missing property, not just the first; for example, with only bits 1 and 8
        // set (mask 9) and all objects present, the message is "Missing required properties:
        // allDoneRequiredOnFinish onAcceptSuggestionPromptGoldenId".
        StringBuilder missing = new StringBuilder();
        if (this.operationType == null) {
          missing.append(" operationType");
        }
        if (this.dupsManagerName == null) {
          missing.append(" dupsManagerName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" maxNumberOfOperations");
        }
        if (this.goldenRecords == null) {
          missing.append(" goldenRecords");
        }
        if (this.recordCondition == null) {
          missing.append(" recordCondition");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" allDoneRequiredOnFinish");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" onAcceptSuggestionPromptGoldenId");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" editGoldenEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Properties are passed by position, so this argument order must match the constructor's
      // parameter order.
      return new AutoValue_DirectDupsManagementStartConfig(
          this.operationType,
          this.dupsManagerName,
          this.maxNumberOfOperations,
          this.goldenRecords,
          this.recordCondition,
          this.allDoneRequiredOnFinish,
          this.onAcceptSuggestionPromptGoldenId,
          this.editGoldenEnabled);
    }
  }

}
