/*
 * Immutable action that runs a legacy workflow named by a LegacyWorkflowName, with an action name,
 * an authoring type and an optional role. The public build() calls _build() and then checks the
 * authoring type on the result. Types other than the five import and create kinds cause an
 * IllegalStateException, and the built instance is discarded.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

import javax.annotation.Nullable;

@AutoValue
public abstract class LegacyWorkflowAppAction implements AppAction {

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder name(String value);

        public abstract Builder workflowName(LegacyWorkflowName value);

        public abstract Builder authoringType(AuthoringType value);

        public abstract Builder requiredRole(@Nullable String value);

        public LegacyWorkflowAppAction build() {
            LegacyWorkflowAppAction legacyWorkflowAction = _build();
            // Same five allowed kinds as the direct authoring action: IMPORT, IMPORT_UPDATE,
            // IMPORT_CREATE, CREATE_MULTI and CREATE_SINGLE.
            boolean isSupportedAuthoringType = legacyWorkflowAction.getAuthoringType() == AuthoringType.IMPORT
                    || legacyWorkflowAction.getAuthoringType() == AuthoringType.IMPORT_UPDATE
                    || legacyWorkflowAction.getAuthoringType() == AuthoringType.IMPORT_CREATE
                    || legacyWorkflowAction.getAuthoringType() == AuthoringType.CREATE_MULTI
                    || legacyWorkflowAction.getAuthoringType() == AuthoringType.CREATE_SINGLE;

            Preconditions.checkState(isSupportedAuthoringType, "unsupported authoring type");
            return legacyWorkflowAction;
        }

        /**
         * Package-private, so callers outside the package cannot skip the check in build().
         */
        abstract LegacyWorkflowAppAction _build();
    }

    public abstract String getName();

    public abstract LegacyWorkflowName getWorkflowName();

    public abstract AuthoringType getAuthoringType();

    public static Builder builder() {
        return new AutoValue_LegacyWorkflowAppAction.Builder();
    }


}
