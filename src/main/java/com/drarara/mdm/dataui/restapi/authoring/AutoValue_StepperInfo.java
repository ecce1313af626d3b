/*
 * Groups what a stepper reports at one point into an immutable value: the authored record type, an
 * optional master authoring configuration, the state of the current level, and the available and
 * finish actions. A nested builder collects these values and passes them to the private
 * constructor. It fails with IllegalStateException if any required value is missing. The master
 * configuration counts as optional because the builder starts it as Optional.empty(). Equality and
 * hashing compare all five fields, including the Optional wrapper itself.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;

import java.util.List;
import java.util.Optional;

/**
 * No field can be null here, so equals and hashCode need no null branches.
 */
final class AutoValue_StepperInfo extends StepperInfo {

  private final AuthoredRecordType authoredRecordType;

  /**
   * Never null: when there is no configuration, the value is Optional.empty().
   */
  private final Optional<MasterAuthoringConfig> masterAuthoringConfig;

  private final StepperLevelState currentLevelState;

  private final ImmutableList<StepperAction> availableActions;

  private final ImmutableList<StepperFinishAction> finishActions;

  /**
   * Only build() calls this constructor, after checking the required values, so the constructor
   * itself does not check them.
   */
  private AutoValue_StepperInfo(
      AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig,
      StepperLevelState currentLevelState,
      ImmutableList<StepperAction> availableActions,
      ImmutableList<StepperFinishAction> finishActions) {
    this.authoredRecordType = authoredRecordType;
    this.masterAuthoringConfig = masterAuthoringConfig;
    this.currentLevelState = currentLevelState;
    this.availableActions = availableActions;
    this.finishActions = finishActions;
  }

  @Override
  public AuthoredRecordType getAuthoredRecordType() {
    return authoredRecordType;
  }

  @Override
  public Optional<MasterAuthoringConfig> getMasterAuthoringConfig() {
    return masterAuthoringConfig;
  }

  @Override
  public StepperLevelState getCurrentLevelState() {
    return currentLevelState;
  }

  @Override
  public ImmutableList<StepperAction> getAvailableActions() {
    return availableActions;
  }

  @Override
  public ImmutableList<StepperFinishAction> getFinishActions() {
    return finishActions;
  }

  @Override
  public String toString() {
    return "StepperInfo{"
        + "authoredRecordType=" + authoredRecordType + ", "
        + "masterAuthoringConfig=" + masterAuthoringConfig + ", "
        + "currentLevelState=" + currentLevelState + ", "
        + "availableActions=" + availableActions + ", "
        + "finishActions=" + finishActions
        + "}";
  }

  /**
   * The other side is read through its getters, so any StepperInfo with equal values matches. Two
   * empty Optionals are equal to each other, while an empty Optional never equals a present one.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperInfo) {
      StepperInfo that = (StepperInfo) o;
      return this.authoredRecordType.equals(that.getAuthoredRecordType())
          && this.masterAuthoringConfig.equals(that.getMasterAuthoringConfig())
          && this.currentLevelState.equals(that.getCurrentLevelState())
          && this.availableActions.equals(that.getAvailableActions())
          && this.finishActions.equals(that.getFinishActions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash follows the same multiply-by-1000003-then-XOR scheme as the other value types, with
    // fields taken in declaration order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= authoredRecordType.hashCode();
    h$ *= 1000003;
    h$ ^= masterAuthoringConfig.hashCode();
    h$ *= 1000003;
    h$ ^= currentLevelState.hashCode();
    h$ *= 1000003;
    h$ ^= availableActions.hashCode();
    h$ *= 1000003;
    h$ ^= finishActions.hashCode();
    return h$;
  }

  /**
   * The two list fields stay null until their setters are called, and build() treats that as
   * missing.
   */
  static final class Builder extends StepperInfo.Builder {
    private AuthoredRecordType authoredRecordType;
    /**
     * Starting as empty lets build() succeed when this setter is never called.
     */
    private Optional<MasterAuthoringConfig> masterAuthoringConfig = Optional.empty();
    private StepperLevelState currentLevelState;
    private ImmutableList<StepperAction> availableActions;
    private ImmutableList<StepperFinishAction> finishActions;

    @Override
    public StepperInfo.Builder authoredRecordType(AuthoredRecordType authoredRecordType) {
      if (authoredRecordType == null) {
        throw new NullPointerException("Null authoredRecordType");
      }
      this.authoredRecordType = authoredRecordType;
      return this;
    }

    @Override
    public StepperInfo.Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig) {
      // Passing null throws here; pass Optional.empty() to mean that no configuration is present.
      if (masterAuthoringConfig == null) {
        throw new NullPointerException("Null masterAuthoringConfig");
      }
      this.masterAuthoringConfig = masterAuthoringConfig;
      return this;
    }

    @Override
    public StepperInfo.Builder currentLevelState(StepperLevelState currentLevelState) {
      if (currentLevelState == null) {
        throw new NullPointerException("Null currentLevelState");
      }
      this.currentLevelState = currentLevelState;
      return this;
    }

    @Override
    public StepperInfo.Builder availableActions(List<StepperAction> availableActions) {
      // Guava's copyOf keeps the list order and throws on a null list or a null element.
      this.availableActions = ImmutableList.copyOf(availableActions);
      return this;
    }

    @Override
    public StepperInfo.Builder finishActions(List<StepperFinishAction> finishActions) {
      this.finishActions = ImmutableList.copyOf(finishActions);
      return this;
    }

    @Override
    public StepperInfo build() {
      // masterAuthoringConfig is left out of this check because it cannot be null by this point.
      if (this.authoredRecordType == null
          || this.currentLevelState == null
          || this.availableActions == null
          || this.finishActions == null) {
        StringBuilder missing = new StringBuilder();
        if (this.authoredRecordType == null) {
          missing.append(" authoredRecordType");
        }
        if (this.currentLevelState == null) {
          missing.append(" currentLevelState");
        }
        if (this.availableActions == null) {
          missing.append(" availableActions");
        }
        if (this.finishActions == null) {
          missing.append(" finishActions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The lists are handed over as they are; they are already immutable, so sharing them between
      // builds is fine.
      return new AutoValue_StepperInfo(
          this.authoredRecordType,
          this.masterAuthoringConfig,
          this.currentLevelState,
          this.availableActions,
          this.finishActions);
    }
  }

}
