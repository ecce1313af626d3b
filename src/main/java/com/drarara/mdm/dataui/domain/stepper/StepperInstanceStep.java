package com.drarara.mdm.dataui.domain.stepper;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * The step a level of a stepper instance stands on, named after its step in the stepper
 * definition.
 */
public abstract class StepperInstanceStep {

    private final String name;
    private final StepperInstanceLevel level;

    protected StepperInstanceStep(String name, StepperInstanceLevel level) {
        this.name = checkNotNull(name);
        this.level = checkNotNull(level);
    }

    /** The name of the step in the stepper definition. */
    public String getName() {
        return name;
    }

    /** The level this step belongs to. */
    public StepperInstanceLevel getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + "]";
    }
}
