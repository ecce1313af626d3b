/*
 * Describes one level of a stepper as an immutable value. Three values are required: how the level
 * was started, the current step name, and the ordered step names of the level. Five values are
 * optional: writable fields, record data, record ID, and a count and index taken from the parent
 * step's selection. Each optional value may be null and is then left out of the JSON by its
 * getter's JsonInclude annotation. A nested builder checks that the three required values are
 * present before it calls the private constructor. Equality and hashing cover all eight fields.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.StepData;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Every optional field is compared and hashed with a null check, so a missing value equals only
 * another missing value.
 */
final class AutoValue_StepperLevelState extends StepperLevelState {

  private final StepperLevelStartMode levelStartMode;

  private final String currentStepName;

  private final ImmutableList<String> levelStepNames;

  /**
   * Null and an empty set differ: null leaves the key out of the JSON, while an empty set is still
   * written as an empty array.
   */
  private final @Nullable ImmutableSet<String> writableFields;

  private final @Nullable StepData levelRecordData;

  private final @Nullable RecordID levelRecordId;

  /**
   * This value and the one below are boxed Integers, compared with equals() so that values outside
   * the Integer cache still match.
   */
  private final @Nullable Integer parentStepSelectionCount;

  private final @Nullable Integer parentStepSelectionRecordIndex;

  /**
   * The builder has already checked the three required values, so the constructor stores its
   * arguments without checking them.
   */
  private AutoValue_StepperLevelState(
      StepperLevelStartMode levelStartMode,
      String currentStepName,
      ImmutableList<String> levelStepNames,
      @Nullable ImmutableSet<String> writableFields,
      @Nullable StepData levelRecordData,
      @Nullable RecordID levelRecordId,
      @Nullable Integer parentStepSelectionCount,
      @Nullable Integer parentStepSelectionRecordIndex) {
    this.levelStartMode = levelStartMode;
    this.currentStepName = currentStepName;
    this.levelStepNames = levelStepNames;
    this.writableFields = writableFields;
    this.levelRecordData = levelRecordData;
    this.levelRecordId = levelRecordId;
    this.parentStepSelectionCount = parentStepSelectionCount;
    this.parentStepSelectionRecordIndex = parentStepSelectionRecordIndex;
  }

  @Override
  public StepperLevelStartMode getLevelStartMode() {
    return levelStartMode;
  }

  @Override
  public String getCurrentStepName() {
    return currentStepName;
  }

  @Override
  public ImmutableList<String> getLevelStepNames() {
    return levelStepNames;
  }

  /**
   * NON_NULL on this getter and the four that follow means the JSON carries only the optional
   * parts that were actually set.
   */
  @Override
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableSet<String> getWritableFields() {
    return writableFields;
  }

  @Override
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable StepData getLevelRecordData() {
    return levelRecordData;
  }

  @Override
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable RecordID getLevelRecordId() {
    return levelRecordId;
  }

  @Override
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable Integer getParentStepSelectionCount() {
    return parentStepSelectionCount;
  }

  @Override
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable Integer getParentStepSelectionRecordIndex() {
    return parentStepSelectionRecordIndex;
  }

  @Override
  public String toString() {
    return "StepperLevelState{"
        + "levelStartMode=" + levelStartMode + ", "
        + "currentStepName=" + currentStepName + ", "
        + "levelStepNames=" + levelStepNames + ", "
        + "writableFields=" + writableFields + ", "
        + "levelRecordData=" + levelRecordData + ", "
        + "levelRecordId=" + levelRecordId + ", "
        + "parentStepSelectionCount=" + parentStepSelectionCount + ", "
        + "parentStepSelectionRecordIndex=" + parentStepSelectionRecordIndex
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperLevelState) {
      StepperLevelState that = (StepperLevelState) o;
      // The other object is read through its getters, so equal values make any StepperLevelState
      // implementation match. The step-name list is compared in order, so the same names in
      // another order are not equal.
      return this.levelStartMode.equals(that.getLevelStartMode())
          && this.currentStepName.equals(that.getCurrentStepName())
          && this.levelStepNames.equals(that.getLevelStepNames())
          && (this.writableFields == null ? that.getWritableFields() == null : this.writableFields.equals(that.getWritableFields()))
          && (this.levelRecordData == null ? that.getLevelRecordData() == null : this.levelRecordData.equals(that.getLevelRecordData()))
          && (this.levelRecordId == null ? that.getLevelRecordId() == null : this.levelRecordId.equals(that.getLevelRecordId()))
          && (this.parentStepSelectionCount == null ? that.getParentStepSelectionCount() == null : this.parentStepSelectionCount.equals(that.getParentStepSelectionCount()))
          && (this.parentStepSelectionRecordIndex == null ? that.getParentStepSelectionRecordIndex() == null : this.parentStepSelectionRecordIndex.equals(that.getParentStepSelectionRecordIndex()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // An Integer's hash is its own value and a null field contributes 0. For example, a count of 3
    // XORs 3 into the running hash at that position.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= levelStartMode.hashCode();
    h$ *= 1000003;
    h$ ^= currentStepName.hashCode();
    h$ *= 1000003;
    h$ ^= levelStepNames.hashCode();
    h$ *= 1000003;
    h$ ^= (writableFields == null) ? 0 : writableFields.hashCode();
    h$ *= 1000003;
    h$ ^= (levelRecordData == null) ? 0 : levelRecordData.hashCode();
    h$ *= 1000003;
    h$ ^= (levelRecordId == null) ? 0 : levelRecordId.hashCode();
    h$ *= 1000003;
    h$ ^= (parentStepSelectionCount == null) ? 0 : parentStepSelectionCount.hashCode();
    h$ *= 1000003;
    h$ ^= (parentStepSelectionRecordIndex == null) ? 0 : parentStepSelectionRecordIndex.hashCode();
    return h$;
  }

  /**
   * Every optional setter accepts null and stores it as given; only the three required setters
   * refuse null.
   */
  static final class Builder extends StepperLevelState.Builder {
    private StepperLevelStartMode levelStartMode;
    private String currentStepName;
    private ImmutableList<String> levelStepNames;
    private ImmutableSet<String> writableFields;
    private StepData levelRecordData;
    private RecordID levelRecordId;
    private Integer parentStepSelectionCount;
    private Integer parentStepSelectionRecordIndex;

    @Override
    public StepperLevelState.Builder levelStartMode(StepperLevelStartMode levelStartMode) {
      if (levelStartMode == null) {
        throw new NullPointerException("Null levelStartMode");
      }
      this.levelStartMode = levelStartMode;
      return this;
    }

    @Override
    public StepperLevelState.Builder currentStepName(String currentStepName) {
      if (currentStepName == null) {
        throw new NullPointerException("Null currentStepName");
      }
      this.currentStepName = currentStepName;
      return this;
    }

    @Override
    public StepperLevelState.Builder levelStepNames(List<String> levelStepNames) {
      // Unlike writableFields below, a null list is not allowed: Guava's copyOf throws
      // NullPointerException.
      this.levelStepNames = ImmutableList.copyOf(levelStepNames);
      return this;
    }

    @Override
    public StepperLevelState.Builder writableFields(Collection<String> writableFields) {
      // Null stays null, meaning not provided. Otherwise the values are copied into an immutable
      // set that drops duplicates: ["a", "a", "b"] becomes {a, b}.
      this.writableFields = writableFields == null ? null : ImmutableSet.copyOf(writableFields);
      return this;
    }

    @Override
    public StepperLevelState.Builder levelRecordData(StepData levelRecordData) {
      this.levelRecordData = levelRecordData;
      return this;
    }

    @Override
    public StepperLevelState.Builder levelRecordId(RecordID levelRecordId) {
      this.levelRecordId = levelRecordId;
      return this;
    }

    /**
     * Neither this count nor the index below is range-checked, and the index is not compared
     * against the count.
     */
    @Override
    public StepperLevelState.Builder parentStepSelectionCount(Integer parentStepSelectionCount) {
      this.parentStepSelectionCount = parentStepSelectionCount;
      return this;
    }

    @Override
    public StepperLevelState.Builder parentStepSelectionRecordIndex(Integer parentStepSelectionRecordIndex) {
      this.parentStepSelectionRecordIndex = parentStepSelectionRecordIndex;
      return this;
    }

    @Override
    public StepperLevelState build() {
      // Only the three required values are checked; any of the five optional ones may still be
      // null.
      if (this.levelStartMode == null
          || this.currentStepName == null
          || this.levelStepNames == null) {
        StringBuilder missing = new StringBuilder();
        if (this.levelStartMode == null) {
          missing.append(" levelStartMode");
        }
        if (this.currentStepName == null) {
          missing.append(" currentStepName");
        }
        if (this.levelStepNames == null) {
          missing.append(" levelStepNames");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepperLevelState(
          this.levelStartMode,
          this.currentStepName,
          this.levelStepNames,
          this.writableFields,
          this.levelRecordData,
          this.levelRecordId,
          this.parentStepSelectionCount,
          this.parentStepSelectionRecordIndex);
    }
  }

}
