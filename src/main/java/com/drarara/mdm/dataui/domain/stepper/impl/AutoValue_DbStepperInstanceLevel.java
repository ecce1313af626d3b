/*
 * Value type for one level of a stepper instance: its id, owning stepper, start mode, current step
 * name, current record, the records selected in the current step and a sub-level link. Instances
 * come only from the nested Builder, which starts the three Optional properties as empty and whose
 * build() rejects a missing stepperId, startMode, currentStep or currentStepSelection. toBuilder()
 * seeds a fresh Builder from an existing level so a changed copy can be built. equals and hashCode
 * both use all seven properties in the same order.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

final class AutoValue_DbStepperInstanceLevel extends DbStepperInstanceLevel {

  /**
   * Empty when the level has no id yet; the Builder starts it empty, and id(UUID) can only ever
   * make it present.
   */
  private final Optional<UUID> id;

  private final UUID stepperId;

  private final StepperLevelStartMode startMode;

  private final String currentStep;

  private final Optional<RecordID> currentRecordId;

  /**
   * Always an ImmutableList, because the Builder copies whatever List it receives through
   * ImmutableList.copyOf.
   */
  private final ImmutableList<RecordID> currentStepSelection;

  /**
   * Empty unless a sub-level was set; the Builder takes an Optional here, so callers may also pass
   * empty explicitly.
   */
  private final Optional<UUID> subLevelId;

  /**
   * Private: only Builder.build() calls it, after checking that the four required properties are
   * set.
   */
  private AutoValue_DbStepperInstanceLevel(
      Optional<UUID> id,
      UUID stepperId,
      StepperLevelStartMode startMode,
      String currentStep,
      Optional<RecordID> currentRecordId,
      ImmutableList<RecordID> currentStepSelection,
      Optional<UUID> subLevelId) {
    this.id = id;
    this.stepperId = stepperId;
    this.startMode = startMode;
    this.currentStep = currentStep;
    this.currentRecordId = currentRecordId;
    this.currentStepSelection = currentStepSelection;
    this.subLevelId = subLevelId;
  }

  @Override
  public Optional<UUID> id() {
    return id;
  }

  @Override
  public UUID stepperId() {
    return stepperId;
  }

  @Override
  public StepperLevelStartMode startMode() {
    return startMode;
  }

  @Override
  public String currentStep() {
    return currentStep;
  }

  @Override
  public Optional<RecordID> currentRecordId() {
    return currentRecordId;
  }

  @Override
  public ImmutableList<RecordID> currentStepSelection() {
    return currentStepSelection;
  }

  @Override
  public Optional<UUID> subLevelId() {
    return subLevelId;
  }

  /**
   * Labels the output with the abstract type's name; Optional properties print in Optional's own
   * form, such as Optional.empty.
   */
  @Override
  public String toString() {
    return "DbStepperInstanceLevel{"
         + "id=" + id + ", "
         + "stepperId=" + stepperId + ", "
         + "startMode=" + startMode + ", "
         + "currentStep=" + currentStep + ", "
         + "currentRecordId=" + currentRecordId + ", "
         + "currentStepSelection=" + currentStepSelection + ", "
         + "subLevelId=" + subLevelId
        + "}";
  }

  /**
   * Accepts any DbStepperInstanceLevel, not just this class, and compares it through its
   * accessors. A null argument fails the instanceof test and yields false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DbStepperInstanceLevel) {
      DbStepperInstanceLevel that = (DbStepperInstanceLevel) o;
      return this.id.equals(that.id())
          && this.stepperId.equals(that.stepperId())
          && this.startMode.equals(that.startMode())
          && this.currentStep.equals(that.currentStep())
          && this.currentRecordId.equals(that.currentRecordId())
          && this.currentStepSelection.equals(that.currentStepSelection())
          && this.subLevelId.equals(that.subLevelId());
    }
    return false;
  }

  /**
   * Mixes the seven property hashes in the order equals compares them. Each round multiplies by
   * 1000003, letting int overflow wrap, and then XORs in the next hash. Example: starting from 1,
   * the first round gives 1000003, and an id hash of 5 turns that into 1000003 ^ 5 = 1000006
   * before the next multiply.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= stepperId.hashCode();
    h$ *= 1000003;
    h$ ^= startMode.hashCode();
    h$ *= 1000003;
    h$ ^= currentStep.hashCode();
    h$ *= 1000003;
    h$ ^= currentRecordId.hashCode();
    h$ *= 1000003;
    h$ ^= currentStepSelection.hashCode();
    h$ *= 1000003;
    h$ ^= subLevelId.hashCode();
    return h$;
  }

  /**
   * Returns a Builder holding this level's current values; changing it and calling build() yields
   * a new level and leaves this one unchanged.
   */
  @Override
  public DbStepperInstanceLevel.Builder toBuilder() {
    return new AutoValue_DbStepperInstanceLevel.Builder(this);
  }

  /**
   * Collects properties through chained setters. The three Optional properties start empty; the
   * other four stay null until set and are checked only in build().
   */
  static final class Builder extends DbStepperInstanceLevel.Builder {
    private Optional<UUID> id = Optional.empty();
    private UUID stepperId;
    private StepperLevelStartMode startMode;
    private String currentStep;
    private Optional<RecordID> currentRecordId = Optional.empty();
    private ImmutableList<RecordID> currentStepSelection;
    private Optional<UUID> subLevelId = Optional.empty();
    Builder() {
    }
    /**
     * Reads every property through the accessors, so a Builder made this way already passes
     * build() without further setters.
     */
    private Builder(DbStepperInstanceLevel source) {
      this.id = source.id();
      this.stepperId = source.stepperId();
      this.startMode = source.startMode();
      this.currentStep = source.currentStep();
      this.currentRecordId = source.currentRecordId();
      this.currentStepSelection = source.currentStepSelection();
      this.subLevelId = source.subLevelId();
    }
    /**
     * Optional.of throws NullPointerException on null, so this setter can make the id present but
     * can never clear it.
     */
    @Override
    public DbStepperInstanceLevel.Builder id(UUID id) {
      this.id = Optional.of(id);
      return this;
    }
    @Override
    public DbStepperInstanceLevel.Builder stepperId(UUID stepperId) {
      if (stepperId == null) {
        throw new NullPointerException("Null stepperId");
      }
      this.stepperId = stepperId;
      return this;
    }
    @Override
    public DbStepperInstanceLevel.Builder startMode(StepperLevelStartMode startMode) {
      if (startMode == null) {
        throw new NullPointerException("Null startMode");
      }
      this.startMode = startMode;
      return this;
    }
    @Override
    public DbStepperInstanceLevel.Builder currentStep(String currentStep) {
      if (currentStep == null) {
        throw new NullPointerException("Null currentStep");
      }
      this.currentStep = currentStep;
      return this;
    }
    /**
     * Wraps the value with Optional.of, as id does, so a null record id throws instead of clearing
     * the property.
     */
    @Override
    public DbStepperInstanceLevel.Builder currentRecordId(RecordID currentRecordId) {
      this.currentRecordId = Optional.of(currentRecordId);
      return this;
    }
    /**
     * ImmutableList.copyOf takes a snapshot, so later changes to the caller's list do not reach
     * the built level. A null list or a null element throws NullPointerException.
     */
    @Override
    public DbStepperInstanceLevel.Builder currentStepSelection(List<RecordID> currentStepSelection) {
      this.currentStepSelection = ImmutableList.copyOf(currentStepSelection);
      return this;
    }
    /**
     * Unlike id and currentRecordId, this takes the Optional itself, so passing Optional.empty()
     * clears a sub-level carried over by toBuilder().
     */
    @Override
    public DbStepperInstanceLevel.Builder subLevelId(Optional<UUID> subLevelId) {
      if (subLevelId == null) {
        throw new NullPointerException("Null subLevelId");
      }
      this.subLevelId = subLevelId;
      return this;
    }
    /**
     * Gathers every missing required property before throwing, so one exception names them all.
     * For example, if startMode and currentStepSelection were never set, the message is "Missing
     * required properties: startMode currentStepSelection".
     */
    @Override
    public DbStepperInstanceLevel build() {
      if (this.stepperId == null
          || this.startMode == null
          || this.currentStep == null
          || this.currentStepSelection == null) {
        StringBuilder missing = new StringBuilder();
        if (this.stepperId == null) {
          missing.append(" stepperId");
        }
        if (this.startMode == null) {
          missing.append(" startMode");
        }
        if (this.currentStep == null) {
          missing.append(" currentStep");
        }
        if (this.currentStepSelection == null) {
          missing.append(" currentStepSelection");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DbStepperInstanceLevel(
          this.id,
          this.stepperId,
          this.startMode,
          this.currentStep,
          this.currentRecordId,
          this.currentStepSelection,
          this.subLevelId);
    }
  }

}
