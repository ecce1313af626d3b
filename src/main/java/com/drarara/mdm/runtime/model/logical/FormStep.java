/*
 * Immutable value describing one step of a form: the tab and optional section it shows, for which
 * entity level, with which validations, triggers, enrichers and reference field settings.
 * AutoValue generates the class and its builder. builder() seeds the parent unique name and the
 * name, which lets the parentUniqueName setter stay package-private. Every property except
 * formSection must be set before build, which otherwise throws IllegalStateException.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import java.io.Serializable;
import com.google.common.collect.ImmutableList;
import javax.annotation.Nullable;

@AutoValue
public abstract class FormStep implements AbstractStep, Serializable {

  public abstract String getName();
  public abstract boolean isCanFinishSubLevel();
  public abstract boolean isEnabledOnParentCreate();
  public abstract boolean isEnabledOnParentEdit();
  public abstract FormFieldsMode getFormFieldsMode();
  public abstract ImmutableList<StepTransitionValidation> getTransitionValidations();
  public abstract ImmutableList<AbstractStepTrigger> getTriggers();
  public abstract String getParentUniqueName();
  public abstract FormTab getFormTab();
  /**
   * The only Nullable property: a step may show its whole tab without naming a section.
   */
  @Nullable
  public abstract FormSection getFormSection();
  public abstract IEntity getLevelEntity();
  public abstract boolean isMasterValuesPickerEnabled();
  public abstract ImmutableList<ReferenceFormFieldConfig> getReferenceFormFieldConfigs();
  public abstract ImmutableList<FormStepEnricher> getFormEnrichements();
  public abstract ImmutableList<FormStepValidation> getFormValidations();

  public static Builder builder(final String parentUniqueName, final String name) {
    // The generated builder starts with parent unique name and name set; the public name setter
    // can still overwrite the name.
    return new AutoValue_FormStep.Builder().parentUniqueName(parentUniqueName).name(name);
  }

  @Override
  public String getUniqueName() {
    // With parent Process.Flow and step Review this gives Process.Flow.Review.
    return getParentUniqueName() + "." + getName();
  }

  @Override
  public String getPrefixedUniqueName() {
    return "FormStep." + getUniqueName();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder name(String name);
    public abstract Builder canFinishSubLevel(boolean canFinishSubLevel);
    public abstract Builder enabledOnParentCreate(boolean enabledOnParentCreate);
    public abstract Builder enabledOnParentEdit(boolean enabledOnParentEdit);
    public abstract Builder formFieldsMode(FormFieldsMode formFieldsMode);
    public abstract Builder transitionValidations(ImmutableList<StepTransitionValidation> transitionValidations);
    public abstract Builder triggers(ImmutableList<AbstractStepTrigger> triggers);
    /**
     * Package-private, so code outside this package sets the parent only through builder().
     */
    abstract Builder parentUniqueName(String parentUniqueName);
    public abstract Builder formTab(FormTab formTab);
    public abstract Builder formSection(FormSection formSection);
    public abstract Builder levelEntity(IEntity levelEntity);
    public abstract Builder masterValuesPickerEnabled(boolean masterValuesPickerEnabled);
    public abstract Builder referenceFormFieldConfigs(ImmutableList<ReferenceFormFieldConfig> referenceFormFieldConfigs);
    public abstract Builder formEnrichements(ImmutableList<FormStepEnricher> formEnrichements);
    public abstract Builder formValidations(ImmutableList<FormStepValidation> formValidations);
    public abstract FormStep build();
  }
}
