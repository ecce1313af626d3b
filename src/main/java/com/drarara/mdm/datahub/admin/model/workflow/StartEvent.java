package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * All fields stay null until set. The transition type is shared with BranchStartEvent.
 */
public class StartEvent extends Step {
    /**
     * Null until set. No default priority is applied here.
     */
    protected Priority defaultPriority;
    /**
     * Stored as given, whether null or empty. The required role is not checked here.
     */
    protected String initiatorRequiredRole;
    protected String label;
    /**
     * Held by reference. Changes to the shared context show here.
     */
    protected StartupContext startupContext;
    protected StartupParametersDefinition startupParameters;
    protected StartEventTransition transition;

    /**
     * Get defaultPriority.
     *
     * @return defaultPriority as Priority
     */
    public Priority getDefaultPriority() {
        return defaultPriority;
    }

    /**
     * Get initiatorRequiredRole.
     *
     * @return initiatorRequiredRole as String
     */
    public String getInitiatorRequiredRole() {
        return initiatorRequiredRole;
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
     * Get startupContext.
     *
     * @return startupContext as StartupContext
     */
    public StartupContext getStartupContext() {
        return startupContext;
    }

    /**
     * Get startupParameters.
     *
     * @return startupParameters as StartupParametersDefinition
     */
    public StartupParametersDefinition getStartupParameters() {
        return startupParameters;
    }

    /**
     * Get transition.
     *
     * @return transition as StartEventTransition
     */
    public StartEventTransition getTransition() {
        return transition;
    }

    /**
     * Set defaultPriority.
     *
     * @param defaultPriority
     *        the defaultPriority to set
     */
    public void setDefaultPriority(final Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    /**
     * Set initiatorRequiredRole.
     *
     * @param initiatorRequiredRole
     *        the initiatorRequiredRole to set
     */
    public void setInitiatorRequiredRole(final String initiatorRequiredRole) {
        this.initiatorRequiredRole = initiatorRequiredRole;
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
     * Set startupContext.
     *
     * @param startupContext
     *        the startupContext to set
     */
    public void setStartupContext(final StartupContext startupContext) {
        this.startupContext = startupContext;
    }

    /**
     * Set startupParameters.
     *
     * @param startupParameters
     *        the startupParameters to set
     */
    public void setStartupParameters(final StartupParametersDefinition startupParameters) {
        this.startupParameters = startupParameters;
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
