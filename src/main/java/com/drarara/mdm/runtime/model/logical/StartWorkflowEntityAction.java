/*
 * Immutable AutoValue description of an entity action that starts a named workflow at a given
 * start event, with an optional cap on how many items it covers. Callers get a builder already
 * holding the parent unique name and action name, set the other properties, and call build to get
 * an immutable instance.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

/**
 * Represents a start workflow action
 */
@AutoValue
public abstract class StartWorkflowEntityAction implements AbstractEntityAction {

    public abstract String getWorkflowName();

    public abstract String getStartEventName();

    /**
     * May stay null when no limit is given, unlike the workflow and start event names, which
     * AutoValue requires before build succeeds.
     */
    @Nullable
    public abstract Integer getItemsLimit();

    public static Builder builder(String parentUniqueName, String name){
        return new AutoValue_StartWorkflowEntityAction.Builder()
                .parentUniqueName(parentUniqueName)
                .name(name);
    }
    @AutoValue.Builder
    public abstract static class  Builder{

        Builder() {}

        public abstract StartWorkflowEntityAction build();

        public abstract Builder workflowName(String workflowName);

        public abstract Builder startEventName(String startEventName);

        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean useCustomLabel);

        public abstract Builder requiredRole(String requiredRole);

        public abstract Builder iconUrl(String iconRl);

        public abstract Builder itemsLimit(@Nullable Integer itemsLimit);

    }
}
