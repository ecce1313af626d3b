/*
 * Holds an immutable application action that starts a workflow through a named start event. It
 * adds the workflow and event names to the AppAction properties and redeclares image() as
 * @Nullable. AutoValue generates the implementation behind builder() and build().
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class StartWorkflowAction implements AppAction {

    @Override
    public abstract @Nullable String image();

    public abstract String workflowName();

    public abstract String startEventName();

    public static Builder builder() {
        // Both workflowName and startEventName are required before build().
        return new AutoValue_StartWorkflowAction.Builder();
    }

    /**
     * Setters for the shared properties, and build(), come from AppActionBuilder. Only the two
     * workflow setters are declared here.
     */
    @AutoValue.Builder
    public abstract static class Builder implements AppActionBuilder<Builder, StartWorkflowAction> {

        public abstract Builder workflowName(String workflowName);

        public abstract Builder startEventName(String startEventName);
    }
}
