/*
 * Polymorphic base for a step, chosen by "_type" between CollectionStep and FormStep, that may sit
 * under a parent CollectionStep. It has three switches that start true and a form-fields mode that
 * starts as AUTO. It also has two lists, triggers and transition validations, which start empty
 * and are handed out and replaced by reference.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = CollectionStep.class, name = "CollectionStep"),
  @JsonSubTypes.Type(value = FormStep.class, name = "FormStep")
  }
)

public abstract class AbstractStep extends ModelElement {


    // All three flags start true, so a step read from JSON that omits them has each one set.
    protected boolean canFinishSubLevel = true;

    protected boolean enabledOnParentCreate = true;

    protected boolean enabledOnParentEdit = true;

    protected FormFieldsMode formFieldsMode = FormFieldsMode.AUTO;

    // Both lists start empty, so a step without triggers or validations returns an empty list, not
    // null, unless a setter later stores null.
    protected List<AbstractStepTrigger> abstractStepTriggers = new ArrayList<>();

    protected CollectionStep parentCollectionStep;

    protected List<StepTransitionValidation> stepTransitionValidations = new ArrayList<>();

    public boolean isCanFinishSubLevel() {
        return canFinishSubLevel;
    }

    public void setCanFinishSubLevel(boolean canFinishSubLevel) {
        this.canFinishSubLevel = canFinishSubLevel;
    }

    public boolean isEnabledOnParentCreate() {
        return enabledOnParentCreate;
    }

    public void setEnabledOnParentCreate(boolean enabledOnParentCreate) {
        this.enabledOnParentCreate = enabledOnParentCreate;
    }

    public boolean isEnabledOnParentEdit() {
        return enabledOnParentEdit;
    }

    public void setEnabledOnParentEdit(boolean enabledOnParentEdit) {
        this.enabledOnParentEdit = enabledOnParentEdit;
    }

    @NotNull
    public FormFieldsMode getFormFieldsMode() {
        return formFieldsMode;
    }

    public void setFormFieldsMode(@Nonnull FormFieldsMode formFieldMode) {
        this.formFieldsMode = formFieldMode;
    }

    // Returns the live list, so adding to it changes this step directly; a list passed to the
    // setter is stored without a copy.
    public List<AbstractStepTrigger> getAbstractStepTriggers() {
        return abstractStepTriggers;
    }

    public void setAbstractStepTriggers(List<AbstractStepTrigger> triggers) {
        this.abstractStepTriggers = triggers;
    }

    // Written as the parent step's object id; null means the step has no parent CollectionStep.
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public CollectionStep getParentCollectionStep() {
        return parentCollectionStep;
    }

    public void setParentCollectionStep(CollectionStep parentCollectionStep) {
        this.parentCollectionStep = parentCollectionStep;
    }

    public List<StepTransitionValidation> getStepTransitionValidations() {
        return stepTransitionValidations;
    }

    public void setStepTransitionValidations(List<StepTransitionValidation> validations) {
        this.stepTransitionValidations = validations;
    }


}
