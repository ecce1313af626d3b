/*
 * Holds an immutable description of one form step: a name, four boolean flags, a fields mode, the
 * parent's unique name, the level entity, an optional tab and section, and several lists of
 * validations, triggers, reference field configs and enrichers. Only the nested Builder creates
 * instances. Its setters chain; they reject null for the six required objects and accept null for
 * the five optional ones. A byte bitmask records which of the four boolean setters ran, and
 * build() checks it with the required objects and reports every gap in one IllegalStateException.
 * equals and hashCode cover all fifteen values, with null-safe branches only for the optional
 * fields.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_FormStep extends FormStep {

  private final String name;

  private final boolean canFinishSubLevel;

  private final boolean enabledOnParentCreate;

  private final boolean enabledOnParentEdit;

  private final FormFieldsMode formFieldsMode;

  /**
   * Optional: stays null when its builder setter is never called or is given null, and equals
   * treats null as different from an empty list.
   */
  @Nullable
  private final ImmutableList<StepTransitionValidation> transitionValidations;

  @Nullable
  private final ImmutableList<AbstractStepTrigger> triggers;

  /**
   * Required, so never null in a built instance; equals and hashCode call it without a null check.
   */
  private final String parentUniqueName;

  @Nullable
  private final FormTab formTab;

  @Nullable
  private final FormSection formSection;

  /**
   * Required: build() fails without it, so equals and hashCode call its methods directly.
   */
  private final IEntity levelEntity;

  private final boolean masterValuesPickerEnabled;

  @Nullable
  private final ImmutableList<ReferenceFormFieldConfig> referenceFormFieldConfigs;

  /**
   * Required lists: null is rejected, but an empty list passes build().
   */
  private final ImmutableList<FormStepEnricher> formEnrichements;

  private final ImmutableList<FormStepValidation> formValidations;

  /**
   * Private constructor: only Builder.build() calls it, after checking every required value, so
   * the fields are stored here without further checks.
   */
  private AutoValue_FormStep(
      String name,
      boolean canFinishSubLevel,
      boolean enabledOnParentCreate,
      boolean enabledOnParentEdit,
      FormFieldsMode formFieldsMode,
      @Nullable ImmutableList<StepTransitionValidation> transitionValidations,
      @Nullable ImmutableList<AbstractStepTrigger> triggers,
      String parentUniqueName,
      @Nullable FormTab formTab,
      @Nullable FormSection formSection,
      IEntity levelEntity,
      boolean masterValuesPickerEnabled,
      @Nullable ImmutableList<ReferenceFormFieldConfig> referenceFormFieldConfigs,
      ImmutableList<FormStepEnricher> formEnrichements,
      ImmutableList<FormStepValidation> formValidations) {
    this.name = name;
    this.canFinishSubLevel = canFinishSubLevel;
    this.enabledOnParentCreate = enabledOnParentCreate;
    this.enabledOnParentEdit = enabledOnParentEdit;
    this.formFieldsMode = formFieldsMode;
    this.transitionValidations = transitionValidations;
    this.triggers = triggers;
    this.parentUniqueName = parentUniqueName;
    this.formTab = formTab;
    this.formSection = formSection;
    this.levelEntity = levelEntity;
    this.masterValuesPickerEnabled = masterValuesPickerEnabled;
    this.referenceFormFieldConfigs = referenceFormFieldConfigs;
    this.formEnrichements = formEnrichements;
    this.formValidations = formValidations;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isCanFinishSubLevel() {
    return canFinishSubLevel;
  }

  @Override
  public boolean isEnabledOnParentCreate() {
    return enabledOnParentCreate;
  }

  @Override
  public boolean isEnabledOnParentEdit() {
    return enabledOnParentEdit;
  }

  @Override
  public FormFieldsMode getFormFieldsMode() {
    return formFieldsMode;
  }

  @Nullable
  @Override
  public ImmutableList<StepTransitionValidation> getTransitionValidations() {
    return transitionValidations;
  }

  @Nullable
  @Override
  public ImmutableList<AbstractStepTrigger> getTriggers() {
    return triggers;
  }

  @Override
  public String getParentUniqueName() {
    return parentUniqueName;
  }

  @Nullable
  @Override
  public FormTab getFormTab() {
    return formTab;
  }

  @Nullable
  @Override
  public FormSection getFormSection() {
    return formSection;
  }

  @Override
  public IEntity getLevelEntity() {
    return levelEntity;
  }

  @Override
  public boolean isMasterValuesPickerEnabled() {
    return masterValuesPickerEnabled;
  }

  @Nullable
  @Override
  public ImmutableList<ReferenceFormFieldConfig> getReferenceFormFieldConfigs() {
    return referenceFormFieldConfigs;
  }

  @Override
  public ImmutableList<FormStepEnricher> getFormEnrichements() {
    return formEnrichements;
  }

  @Override
  public ImmutableList<FormStepValidation> getFormValidations() {
    return formValidations;
  }

  @Override
  public String toString() {
    return "FormStep{"
        + "name=" + name + ", "
        + "canFinishSubLevel=" + canFinishSubLevel + ", "
        + "enabledOnParentCreate=" + enabledOnParentCreate + ", "
        + "enabledOnParentEdit=" + enabledOnParentEdit + ", "
        + "formFieldsMode=" + formFieldsMode + ", "
        + "transitionValidations=" + transitionValidations + ", "
        + "triggers=" + triggers + ", "
        + "parentUniqueName=" + parentUniqueName + ", "
        + "formTab=" + formTab + ", "
        + "formSection=" + formSection + ", "
        + "levelEntity=" + levelEntity + ", "
        + "masterValuesPickerEnabled=" + masterValuesPickerEnabled + ", "
        + "referenceFormFieldConfigs=" + referenceFormFieldConfigs + ", "
        + "formEnrichements=" + formEnrichements + ", "
        + "formValidations=" + formValidations
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormStep) {
      FormStep that = (FormStep) o;
      // Compares every property against any FormStep through its getters. Lists compare element by
      // element and in order, following the List equality contract, and only the optional fields
      // take a null-safe branch.
      return this.name.equals(that.getName())
          && this.canFinishSubLevel == that.isCanFinishSubLevel()
          && this.enabledOnParentCreate == that.isEnabledOnParentCreate()
          && this.enabledOnParentEdit == that.isEnabledOnParentEdit()
          && this.formFieldsMode.equals(that.getFormFieldsMode())
          && (this.transitionValidations == null ? that.getTransitionValidations() == null : this.transitionValidations.equals(that.getTransitionValidations()))
          && (this.triggers == null ? that.getTriggers() == null : this.triggers.equals(that.getTriggers()))
          && this.parentUniqueName.equals(that.getParentUniqueName())
          && (this.formTab == null ? that.getFormTab() == null : this.formTab.equals(that.getFormTab()))
          && (this.formSection == null ? that.getFormSection() == null : this.formSection.equals(that.getFormSection()))
          && this.levelEntity.equals(that.getLevelEntity())
          && this.masterValuesPickerEnabled == that.isMasterValuesPickerEnabled()
          && (this.referenceFormFieldConfigs == null ? that.getReferenceFormFieldConfigs() == null : this.referenceFormFieldConfigs.equals(that.getReferenceFormFieldConfigs()))
          && this.formEnrichements.equals(that.getFormEnrichements())
          && this.formValidations.equals(that.getFormValidations());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in the next field at each step, and overflow wraps. Booleans
    // give 1231 or 1237, and a null optional field gives 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= canFinishSubLevel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledOnParentCreate ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enabledOnParentEdit ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= formFieldsMode.hashCode();
    h$ *= 1000003;
    h$ ^= (transitionValidations == null) ? 0 : transitionValidations.hashCode();
    h$ *= 1000003;
    h$ ^= (triggers == null) ? 0 : triggers.hashCode();
    h$ *= 1000003;
    h$ ^= parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= (formTab == null) ? 0 : formTab.hashCode();
    h$ *= 1000003;
    h$ ^= (formSection == null) ? 0 : formSection.hashCode();
    h$ *= 1000003;
    h$ ^= levelEntity.hashCode();
    h$ *= 1000003;
    h$ ^= masterValuesPickerEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (referenceFormFieldConfigs == null) ? 0 : referenceFormFieldConfigs.hashCode();
    h$ *= 1000003;
    h$ ^= formEnrichements.hashCode();
    h$ *= 1000003;
    h$ ^= formValidations.hashCode();
    return h$;
  }

  static final class Builder extends FormStep.Builder {
    private String name;
    private boolean canFinishSubLevel;
    private boolean enabledOnParentCreate;
    private boolean enabledOnParentEdit;
    private FormFieldsMode formFieldsMode;
    private ImmutableList<StepTransitionValidation> transitionValidations;
    private ImmutableList<AbstractStepTrigger> triggers;
    private String parentUniqueName;
    private FormTab formTab;
    private FormSection formSection;
    private IEntity levelEntity;
    private boolean masterValuesPickerEnabled;
    private ImmutableList<ReferenceFormFieldConfig> referenceFormFieldConfigs;
    private ImmutableList<FormStepEnricher> formEnrichements;
    private ImmutableList<FormStepValidation> formValidations;
    /**
     * Bits 1, 2, 4 and 8 mark canFinishSubLevel, enabledOnParentCreate, enabledOnParentEdit and
     * masterValuesPickerEnabled as set; all four together make 15.
     */
    private byte set$0;
    @Override
    public FormStep.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FormStep.Builder canFinishSubLevel(boolean canFinishSubLevel) {
      this.canFinishSubLevel = canFinishSubLevel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FormStep.Builder enabledOnParentCreate(boolean enabledOnParentCreate) {
      this.enabledOnParentCreate = enabledOnParentCreate;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FormStep.Builder enabledOnParentEdit(boolean enabledOnParentEdit) {
      this.enabledOnParentEdit = enabledOnParentEdit;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public FormStep.Builder formFieldsMode(FormFieldsMode formFieldsMode) {
      if (formFieldsMode == null) {
        throw new NullPointerException("Null formFieldsMode");
      }
      this.formFieldsMode = formFieldsMode;
      return this;
    }
    @Override
    public FormStep.Builder transitionValidations(ImmutableList<StepTransitionValidation> transitionValidations) {
      // No null check: null leaves this optional list absent, and a later call replaces an earlier
      // one.
      this.transitionValidations = transitionValidations;
      return this;
    }
    @Override
    public FormStep.Builder triggers(ImmutableList<AbstractStepTrigger> triggers) {
      this.triggers = triggers;
      return this;
    }
    /**
     * Package-private, unlike the other setters, so code outside this package cannot supply a
     * value that build() nevertheless requires.
     */
    @Override
    FormStep.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public FormStep.Builder formTab(FormTab formTab) {
      this.formTab = formTab;
      return this;
    }
    @Override
    public FormStep.Builder formSection(FormSection formSection) {
      this.formSection = formSection;
      return this;
    }
    @Override
    public FormStep.Builder levelEntity(IEntity levelEntity) {
      if (levelEntity == null) {
        throw new NullPointerException("Null levelEntity");
      }
      this.levelEntity = levelEntity;
      return this;
    }
    @Override
    public FormStep.Builder masterValuesPickerEnabled(boolean masterValuesPickerEnabled) {
      this.masterValuesPickerEnabled = masterValuesPickerEnabled;
      // Bit 8 completes the mask: with the three earlier flags also set, set$0 becomes 15.
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public FormStep.Builder referenceFormFieldConfigs(ImmutableList<ReferenceFormFieldConfig> referenceFormFieldConfigs) {
      this.referenceFormFieldConfigs = referenceFormFieldConfigs;
      return this;
    }
    @Override
    public FormStep.Builder formEnrichements(ImmutableList<FormStepEnricher> formEnrichements) {
      if (formEnrichements == null) {
        throw new NullPointerException("Null formEnrichements");
      }
      this.formEnrichements = formEnrichements;
      return this;
    }
    @Override
    public FormStep.Builder formValidations(ImmutableList<FormStepValidation> formValidations) {
      if (formValidations == null) {
        throw new NullPointerException("Null formValidations");
      }
      this.formValidations = formValidations;
      return this;
    }
    @Override
    public FormStep build() {
      // One combined test, so a complete builder goes straight to construction without assembling
      // a message.
      if (set$0 != 15
          || this.name == null
          || this.formFieldsMode == null
          || this.parentUniqueName == null
          || this.levelEntity == null
          || this.formEnrichements == null
          || this.formValidations == null) {
        // Names are appended in declaration order, each with a leading space. Example: every
        // object is set but only canFinishSubLevel and masterValuesPickerEnabled were called, so
        // set$0 is 1 | 8 = 9. Bits 2 and 4 are clear, and the message is "Missing required
        // properties: enabledOnParentCreate enabledOnParentEdit".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" canFinishSubLevel");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" enabledOnParentCreate");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" enabledOnParentEdit");
        }
        if (this.formFieldsMode == null) {
          missing.append(" formFieldsMode");
        }
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.levelEntity == null) {
          missing.append(" levelEntity");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" masterValuesPickerEnabled");
        }
        if (this.formEnrichements == null) {
          missing.append(" formEnrichements");
        }
        if (this.formValidations == null) {
          missing.append(" formValidations");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Builder fields are passed as references, so the instance holds the same ImmutableList
      // objects. The builder keeps its values and can build again.
      return new AutoValue_FormStep(
          this.name,
          this.canFinishSubLevel,
          this.enabledOnParentCreate,
          this.enabledOnParentEdit,
          this.formFieldsMode,
          this.transitionValidations,
          this.triggers,
          this.parentUniqueName,
          this.formTab,
          this.formSection,
          this.levelEntity,
          this.masterValuesPickerEnabled,
          this.referenceFormFieldConfigs,
          this.formEnrichements,
          this.formValidations);
    }
  }

}
