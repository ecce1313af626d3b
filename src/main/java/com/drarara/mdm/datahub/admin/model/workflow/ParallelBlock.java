package com.drarara.mdm.datahub.admin.model.workflow;

import java.util.List;

/**
 * Holds its branches as a list kept by reference. The order of that list is the order getBranches
 * returns. A null list and an empty list are both possible.
 */
public class ParallelBlock extends Step {
    /**
     * Null until set.
     */
    protected List<Branch> branches;
    protected String label;
    protected ParallelBlockTransition transition;

    /**
     * Get branches.
     *
     * @return branches as List<Branch>
     */
    public List<Branch> getBranches() {
        return branches;
    }

    /**
     * Get label.
     *
     * @return label as String
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get transition.
     *
     * @return transition as ParallelBlockTransition
     */
    public ParallelBlockTransition getTransition() {
        return transition;
    }

    /**
     * Set branches.
     *
     * @param branches
     *        the branches to set
     */
    public void setBranches(final List<Branch> branches) {
        this.branches = branches;
    }

    /**
     * Set label.
     *
     * @param label
     *        the label to set
     */
    public void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Set transition.
     *
     * @param transition
     *        the transition to set
     */
    public void setTransition(final ParallelBlockTransition transition) {
        this.transition = transition;
    }

}
