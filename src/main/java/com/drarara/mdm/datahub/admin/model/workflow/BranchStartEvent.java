package com.drarara.mdm.datahub.admin.model.workflow;

public class BranchStartEvent extends Step {
    /**
     * Null until set. The type is shared with StartEvent.
     */
    protected StartEventTransition transition;

    /**
     * Get transition.
     *
     * @return transition as StartEventTransition
     */
    public StartEventTransition getTransition() {
        return transition;
    }

    /**
     * Set transition.
     *
     * @param transition
     *        the transition to set
     */
    public void setTransition(final StartEventTransition transition) {
        this.transition = transition;
    }

}
