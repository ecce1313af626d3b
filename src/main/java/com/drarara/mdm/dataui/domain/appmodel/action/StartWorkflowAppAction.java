/*
 * Describes an action that starts a workflow by name, with a start event name, a dialog title key,
 * startup parameter definitions for the dialog and a wait-dialog flag. It also carries an optional
 * description key, priority and role. build() requires name, workflowName, startEventName,
 * dialogTitleKey, dialogParams and showWaitDialog.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.action.workflow.StartupParamsDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * Starts a workflow
 */
@AutoValue
public abstract class StartWorkflowAppAction implements AppAction {

    public abstract String getName();

    //name of the workflow
    public abstract String getWorkflowName();

    //description of the workflow
    @Nullable
    public abstract MessageKey getWorkflowDescriptionKey();

    //priority of the workflow
    @Nullable
    public abstract String getWorkflowPriority();

    public abstract String getStartEventName();

    public abstract MessageKey getDialogTitleKey();

    public abstract StartupParamsDefinition getDialogParams();

    /**
     * Has no default: a builder that never calls showWaitDialog fails at build().
     */
    public abstract boolean isShowWaitDialog();

    public static Builder builder() {
        return new AutoValue_StartWorkflowAppAction.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder requiredRole(@Nullable String required);

        public abstract Builder name(String value);

        public abstract Builder workflowName(String value);

        public abstract Builder workflowDescriptionKey(@Nullable MessageKey value);

        public abstract Builder workflowPriority(@Nullable String value);

        public abstract Builder startEventName(String value);

        public abstract Builder dialogTitleKey(MessageKey value);

        public abstract Builder dialogParams(StartupParamsDefinition value);

        public abstract Builder showWaitDialog(boolean value);

        public abstract StartWorkflowAppAction build();
    }
}
