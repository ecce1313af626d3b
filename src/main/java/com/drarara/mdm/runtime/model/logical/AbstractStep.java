/*
 * Contract for a stepper step: its flags, its form field mode, optional transition validations and
 * triggers, and a unique name made of the parent unique name, a dot and the step name. Both lists
 * may be null rather than empty, so callers must check them before iterating.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

public interface AbstractStep extends IUniquelyNamed {

    public String getName();

    public boolean isCanFinishSubLevel();

    public boolean isEnabledOnParentCreate();

    public boolean isEnabledOnParentEdit();

    public FormFieldsMode getFormFieldsMode();

    @Nullable
    public ImmutableList<StepTransitionValidation> getTransitionValidations();

    @Nullable
    public ImmutableList<AbstractStepTrigger> getTriggers();

    public String getParentUniqueName();

    @Override
    default String getUniqueName() {
        return getParentUniqueName() + "." + getName();
    }

}
