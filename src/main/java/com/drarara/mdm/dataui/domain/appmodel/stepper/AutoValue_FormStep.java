/*
 * Holds one immutable stepper form step: its name, label and description message keys, and three
 * flags for whether it can finish the stepper level and whether it is enabled on create and on
 * edit. It also holds its transition validations, its triggers and its authoring form. The nested
 * builder rejects null for each reference, tracks the three flags in a bit mask, and refuses to
 * build until all nine properties are supplied. toBuilder returns a builder pre-filled from a
 * value, so one property can be changed and the step rebuilt. equals and hashCode cover all nine
 * properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Collection;
import java.util.List;

final class AutoValue_FormStep extends FormStep {

  private final String name;

  private final MessageKey labelKey;

  private final MessageKey descriptionKey;

  private final boolean canFinishStepperLevel;

  private final boolean enabledOnCreate;

  private final boolean enabledOnEdit;

  /**
   * Stored as given. equals and hashCode hand off to this collection's own equals and hashCode, so
   * the concrete collection type decides when two steps match.
   */
  private final Collection<Validation> transitionValidations;

  /**
   * Order matters for equality, because List.equals compares element by element. The same triggers
   * in another order make two steps unequal.
   */
  private final List<StepTrigger> triggers;

  private final AuthoringForm authoringForm;

  private AutoValue_FormStep(
      String name,
      MessageKey labelKey,
      MessageKey descriptionKey,
      boolean canFinishStepperLevel,
      boolean enabledOnCreate,
      boolean enabledOnEdit,
      Collection<Validation> transitionValidations,
      List<StepTrigger> triggers,
      AuthoringForm authoringForm) {
    this.name = name;
    this.labelKey = labelKey;
    this.descriptionKey = descriptionKey;
    this.canFinishStepperLevel = canFinishStepperLevel;
    this.enabledOnCreate = enabledOnCreate;
    this.enabledOnEdit = enabledOnEdit;
    this.transitionValidations = transitionValidations;
    this.triggers = triggers;
    this.authoringForm = authoringForm;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public MessageKey getDescriptionKey() {
    return descriptionKey;
  }

  @Override
  public boolean isCanFinishStepperLevel() {
    return canFinishStepperLevel;
  }

  @Override
  public boolean isEnabledOnCreate() {
    return enabledOnCreate;
  }

  @Override
  public boolean isEnabledOnEdit() {
    return enabledOnEdit;
  }

  @Override
  public Collection<Validation> getTransitionValidations() {
    return transitionValidations;
  }

  @Override
  public List<StepTrigger> getTriggers() {
    return triggers;
  }

  @Override
  public AuthoringForm getAuthoringForm() {
    return authoringForm;
  }

  @Override
  public String toString() {
    return "FormStep{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "descriptionKey=" + descriptionKey + ", "
        + "canFinishStepperLevel=" + canFinishStepperLevel + ", "
        + "enabledOnCreate=" + enabledOnCreate + ", "
        + "enabledOnEdit=" + enabledOnEdit + ", "
        + "transitionValidations=" + transitionValidations + ", "
        + "triggers=" + triggers + ", "
        + "authoringForm=" + authoringForm
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormStep) {
      FormStep that = (FormStep) o;
      // Compares fields in declaration order and stops at the first mismatch. The three flags are
      // compared with ==.
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.descriptionKey.equals(that.getDescriptionKey())
          && this.canFinishStepperLevel == that.isCanFinishStepperLevel()
          && this.enabledOnCreate == that.isEnabledOnCreate()
          && this.enabledOnEdit == that.isEnabledOnEdit()
          && this.transitionValidations.equals(that.getTransitionValidations())
          && this.triggers.equals(that.getTriggers())
          && this.authoringForm.equals(that.getAuthoringForm());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Nine rounds of the multiply-by-1000003-then-XOR mix, one per property in declaration order.
    // Each flag adds 1231 for true or 1237 for false.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= descriptionKey.hashCode();
    h$ *= 1000003;
    h$ ^= canFinishStepperLevel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledOnCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledOnEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= transitionValidations.hashCode();
    h$ *= 1000003;
    h$ ^= triggers.hashCode();
    h$ *= 1000003;
    h$ ^= authoringForm.hashCode();
    return h$;
  }

  @Override
  public FormStep.Builder toBuilder() {
    return new AutoValue_FormStep.Builder(this);
  }

  static final class Builder extends FormStep.Builder {
    private String name;
    private MessageKey labelKey;
    private MessageKey descriptionKey;
    private boolean canFinishStepperLevel;
    private boolean enabledOnCreate;
    private boolean enabledOnEdit;
    private Collection<Validation> transitionValidations;
    private List<StepTrigger> triggers;
    private AuthoringForm authoringForm;
    /**
     * Bits 0b1, 0b10 and 0b100 mark canFinishStepperLevel, enabledOnCreate and enabledOnEdit as
     * set. build needs all three, which is 0b111.
     */
    private byte initBits;
    Builder() {
    }
    private Builder(FormStep source) {
      this.name = source.getName();
      this.labelKey = source.getLabelKey();
      this.descriptionKey = source.getDescriptionKey();
      this.canFinishStepperLevel = source.isCanFinishStepperLevel();
      this.enabledOnCreate = source.isEnabledOnCreate();
      this.enabledOnEdit = source.isEnabledOnEdit();
      this.transitionValidations = source.getTransitionValidations();
      this.triggers = source.getTriggers();
      this.authoringForm = source.getAuthoringForm();
      // A copied builder counts all three flags as set, so toBuilder().build() returns an equal
      // step with no further calls.
      initBits = 0b111;
    }
    @Override
    public FormStep.Builder name(String name) {
      // Null is rejected at once rather than at build, so the exception comes from the call that
      // passed it. build only sees a null name when this setter was never called.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FormStep.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public FormStep.Builder descriptionKey(MessageKey descriptionKey) {
      if (descriptionKey == null) {
        throw new NullPointerException("Null descriptionKey");
      }
      this.descriptionKey = descriptionKey;
      return this;
    }
    @Override
    public FormStep.Builder canFinishStepperLevel(boolean canFinishStepperLevel) {
      this.canFinishStepperLevel = canFinishStepperLevel;
      initBits |= 0b1;
      return this;
    }
    @Override
    public FormStep.Builder enabledOnCreate(boolean enabledOnCreate) {
      this.enabledOnCreate = enabledOnCreate;
      initBits |= 0b10;
      return this;
    }
    @Override
    public FormStep.Builder enabledOnEdit(boolean enabledOnEdit) {
      this.enabledOnEdit = enabledOnEdit;
      initBits |= 0b100;
      return this;
    }
    @Override
    public FormStep.Builder transitionValidations(Collection<Validation> transitionValidations) {
      if (transitionValidations == null) {
        throw new NullPointerException("Null transitionValidations");
      }
      this.transitionValidations = transitionValidations;
      return this;
    }
    @Override
    public FormStep.Builder triggers(List<StepTrigger> triggers) {
      if (triggers == null) {
        throw new NullPointerException("Null triggers");
      }
      this.triggers = triggers;
      return this;
    }
    @Override
    public FormStep.Builder authoringForm(AuthoringForm authoringForm) {
      if (authoringForm == null) {
        throw new NullPointerException("Null authoringForm");
      }
      this.authoringForm = authoringForm;
      return this;
    }
    @Override
    public FormStep build() {
      // Example: a builder with every reference set where only canFinishStepperLevel and
      // enabledOnEdit were called holds 0b101. The check fails, and the message is "Missing
      // required properties: enabledOnCreate".
      if (initBits != 0b111
          || name == null
          || labelKey == null
          || descriptionKey == null
          || transitionValidations == null
          || triggers == null
          || authoringForm == null) {
        // Builds the list of gaps in declaration order, checking references and flag bits alike,
        // so one exception names every missing property at once.
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (labelKey == null) {
          missing.append(" labelKey");
        }
        if (descriptionKey == null) {
          missing.append(" descriptionKey");
        }
        if ((initBits & 0b1) == 0) {
          missing.append(" canFinishStepperLevel");
        }
        if ((initBits & 0b10) == 0) {
          missing.append(" enabledOnCreate");
        }
        if ((initBits & 0b100) == 0) {
          missing.append(" enabledOnEdit");
        }
        if (transitionValidations == null) {
          missing.append(" transitionValidations");
        }
        if (triggers == null) {
          missing.append(" triggers");
        }
        if (authoringForm == null) {
          missing.append(" authoringForm");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All checks have passed at this point, so the new step never holds a null reference, which
      // equals and hashCode rely on.
      return new AutoValue_FormStep(
          this.name,
          this.labelKey,
          this.descriptionKey,
          this.canFinishStepperLevel,
          this.enabledOnCreate,
          this.enabledOnEdit,
          this.transitionValidations,
          this.triggers,
          this.authoringForm);
    }
  }

}
