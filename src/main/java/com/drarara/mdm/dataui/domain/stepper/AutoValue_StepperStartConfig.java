/*
 * Immutable start configuration for a stepper, combining a required StepperStartMode and
 * AuthoredRecordType, four optional parts held as java.util.Optional, and a required skipCheckout
 * flag. Values are assembled through the nested Builder: a fresh Builder starts with the Optionals
 * empty, and toBuilder() seeds one from an existing instance. _build() checks the required parts
 * and then calls the private constructor. equals and hashCode read all seven fields.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;

import java.util.Optional;

final class AutoValue_StepperStartConfig extends StepperStartConfig {

  private final StepperStartMode startMode;

  private final AuthoredRecordType authoredRecordType;

  /**
   * The Optional fields are never null: the builder starts them as Optional.empty() and its
   * setters reject null, so absence is always an empty Optional.
   */
  private final Optional<MasterAuthoringConfig> masterAuthoringConfig;

  private final Optional<StepperMultiRecordActions> multiRecordActions;

  private final Optional<ParentRecordHandle> parentRecordHandle;

  private final Optional<StartSelection> startSelection;

  private final boolean skipCheckout;

  /**
   * Does no null checks of its own; within this class only Builder._build() calls it, after
   * confirming that startMode and authoredRecordType are set.
   */
  private AutoValue_StepperStartConfig(
      StepperStartMode startMode,
      AuthoredRecordType authoredRecordType,
      Optional<MasterAuthoringConfig> masterAuthoringConfig,
      Optional<StepperMultiRecordActions> multiRecordActions,
      Optional<ParentRecordHandle> parentRecordHandle,
      Optional<StartSelection> startSelection,
      boolean skipCheckout) {
    this.startMode = startMode;
    this.authoredRecordType = authoredRecordType;
    this.masterAuthoringConfig = masterAuthoringConfig;
    this.multiRecordActions = multiRecordActions;
    this.parentRecordHandle = parentRecordHandle;
    this.startSelection = startSelection;
    this.skipCheckout = skipCheckout;
  }

  @Override
  public StepperStartMode startMode() {
    return startMode;
  }

  @Override
  public AuthoredRecordType authoredRecordType() {
    return authoredRecordType;
  }

  @Override
  public Optional<MasterAuthoringConfig> masterAuthoringConfig() {
    return masterAuthoringConfig;
  }

  @Override
  public Optional<StepperMultiRecordActions> multiRecordActions() {
    return multiRecordActions;
  }

  @Override
  public Optional<ParentRecordHandle> parentRecordHandle() {
    return parentRecordHandle;
  }

  @Override
  public Optional<StartSelection> startSelection() {
    return startSelection;
  }

  @Override
  public boolean skipCheckout() {
    return skipCheckout;
  }

  @Override
  public String toString() {
    return "StepperStartConfig{"
        + "startMode=" + startMode + ", "
        + "authoredRecordType=" + authoredRecordType + ", "
        + "masterAuthoringConfig=" + masterAuthoringConfig + ", "
        + "multiRecordActions=" + multiRecordActions + ", "
        + "parentRecordHandle=" + parentRecordHandle + ", "
        + "startSelection=" + startSelection + ", "
        + "skipCheckout=" + skipCheckout
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any StepperStartConfig through its accessors; Optional.equals treats two
    // empty Optionals as equal and compares present values with their own equals.
    if (o instanceof StepperStartConfig) {
      StepperStartConfig that = (StepperStartConfig) o;
      return this.startMode.equals(that.startMode())
          && this.authoredRecordType.equals(that.authoredRecordType())
          && this.masterAuthoringConfig.equals(that.masterAuthoringConfig())
          && this.multiRecordActions.equals(that.multiRecordActions())
          && this.parentRecordHandle.equals(that.parentRecordHandle())
          && this.startSelection.equals(that.startSelection())
          && this.skipCheckout == that.skipCheckout();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields the same way as the other value types: multiply by 1000003, then XOR in
    // each field's hash in declaration order. An empty Optional contributes 0, and skipCheckout
    // adds 1231 when true and 1237 when false.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= startMode.hashCode();
    h$ *= 1000003;
    h$ ^= authoredRecordType.hashCode();
    h$ *= 1000003;
    h$ ^= masterAuthoringConfig.hashCode();
    h$ *= 1000003;
    h$ ^= multiRecordActions.hashCode();
    h$ *= 1000003;
    h$ ^= parentRecordHandle.hashCode();
    h$ *= 1000003;
    h$ ^= startSelection.hashCode();
    h$ *= 1000003;
    h$ ^= skipCheckout ? 1231 : 1237;
    return h$;
  }

  /**
   * Returns a new Builder pre-filled with this instance's values, so a caller can change one
   * property and rebuild without restating the rest; this instance is left unchanged.
   */
  @Override
  public StepperStartConfig.Builder toBuilder() {
    return new AutoValue_StepperStartConfig.Builder(this);
  }

  static final class Builder extends StepperStartConfig.Builder {
    private StepperStartMode startMode;
    private AuthoredRecordType authoredRecordType;
    /**
     * Defaults to empty, so a caller may skip any of the four optional setters and still build.
     */
    private Optional<MasterAuthoringConfig> masterAuthoringConfig = Optional.empty();
    private Optional<StepperMultiRecordActions> multiRecordActions = Optional.empty();
    private Optional<ParentRecordHandle> parentRecordHandle = Optional.empty();
    private Optional<StartSelection> startSelection = Optional.empty();
    /**
     * skipCheckout is a primitive with no unset state, so bit 1 of set$0 records whether it was
     * supplied.
     */
    private boolean skipCheckout;
    private byte set$0;
    Builder() {
    }
    private Builder(StepperStartConfig source) {
      this.startMode = source.startMode();
      this.authoredRecordType = source.authoredRecordType();
      this.masterAuthoringConfig = source.masterAuthoringConfig();
      this.multiRecordActions = source.multiRecordActions();
      this.parentRecordHandle = source.parentRecordHandle();
      this.startSelection = source.startSelection();
      this.skipCheckout = source.skipCheckout();
      // Marks skipCheckout as supplied because the copied values come from a built instance, where
      // startMode and authoredRecordType are already non-null; a copied builder therefore passes
      // _build() without further calls.
      set$0 = (byte) 1;
    }
    @Override
    public StepperStartConfig.Builder startMode(StepperStartMode startMode) {
      if (startMode == null) {
        throw new NullPointerException("Null startMode");
      }
      this.startMode = startMode;
      return this;
    }
    @Override
    public StepperStartConfig.Builder authoredRecordType(AuthoredRecordType authoredRecordType) {
      if (authoredRecordType == null) {
        throw new NullPointerException("Null authoredRecordType");
      }
      this.authoredRecordType = authoredRecordType;
      return this;
    }
    @Override
    public StepperStartConfig.Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig) {
      // Null is rejected; to clear an optional part, pass Optional.empty() instead.
      if (masterAuthoringConfig == null) {
        throw new NullPointerException("Null masterAuthoringConfig");
      }
      this.masterAuthoringConfig = masterAuthoringConfig;
      return this;
    }
    @Override
    public StepperStartConfig.Builder multiRecordActions(Optional<StepperMultiRecordActions> multiRecordActions) {
      if (multiRecordActions == null) {
        throw new NullPointerException("Null multiRecordActions");
      }
      this.multiRecordActions = multiRecordActions;
      return this;
    }
    @Override
    public StepperStartConfig.Builder parentRecordHandle(Optional<ParentRecordHandle> parentRecordHandle) {
      if (parentRecordHandle == null) {
        throw new NullPointerException("Null parentRecordHandle");
      }
      this.parentRecordHandle = parentRecordHandle;
      return this;
    }
    @Override
    public StepperStartConfig.Builder startSelection(Optional<StartSelection> startSelection) {
      if (startSelection == null) {
        throw new NullPointerException("Null startSelection");
      }
      this.startSelection = startSelection;
      return this;
    }
    @Override
    public StepperStartConfig.Builder skipCheckout(boolean skipCheckout) {
      this.skipCheckout = skipCheckout;
      // Only one bit is in use, so after this call set$0 is exactly 1, which satisfies the first
      // test in _build().
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    StepperStartConfig _build() {
      // Fails if skipCheckout was never set or either required reference is null. The four
      // Optionals are not checked because the builder never lets them become null.
      if (set$0 != 1 || startMode == null || authoredRecordType == null) {
        // Lists every missing property; a builder with only startMode set reports "
        // authoredRecordType skipCheckout" after the prefix.
        StringBuilder missing = new StringBuilder();
        if (startMode == null) {
          missing.append(" startMode");
        }
        if (authoredRecordType == null) {
          missing.append(" authoredRecordType");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" skipCheckout");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepperStartConfig(
          this.startMode,
          this.authoredRecordType,
          this.masterAuthoringConfig,
          this.multiRecordActions,
          this.parentRecordHandle,
          this.startSelection,
          this.skipCheckout);
    }
  }

}
