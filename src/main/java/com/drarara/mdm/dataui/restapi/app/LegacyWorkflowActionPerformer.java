/*
 * Starts a legacy workflow for an application action on behalf of a user. perform passes the
 * application's data location and name, the action's workflow name and authoring type, and an
 * authoring context to LegacyWorkflowProcessor, then returns the id the processor produces.
 */
package com.drarara.mdm.dataui.restapi.app;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.core.domain.DataAccessViewType.GD;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.action.LegacyWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;

class LegacyWorkflowActionPerformer {

    private final ApplicationModel applicationModel;
    private final LegacyWorkflowProcessor legacyWorkflowProcessor;

    public LegacyWorkflowActionPerformer(final ApplicationModel applicationModel, final LegacyWorkflowProcessor legacyWorkflowProcessor) {
        this.applicationModel = checkNotNull(applicationModel);
        this.legacyWorkflowProcessor = checkNotNull(legacyWorkflowProcessor);
    }

    /**
     * A null action or user name fails with NullPointerException before the processor is called.
     */
    public LegacyWorkflowId perform(final LegacyWorkflowAppAction action, final String userName) {
        checkNotNull(action);
        checkNotNull(userName);

        return this.legacyWorkflowProcessor.startWorkflow(
                userName,
                this.applicationModel.getDataLocationName(),
                this.applicationModel.getApplicationName(),
                action.getWorkflowName(),
                action.getAuthoringType(),
                createAuthoringContext(action, userName));
    }

    private AuthoringContext createAuthoringContext(final LegacyWorkflowAppAction action, final String userName) {
        checkNotNull(action);

        // The definition is looked up by the action's workflow name, and its startup task decides
        // which entity the authoring context targets.
        final LegacyWorkflowDefinition legacyWorkflowDefinition = this.applicationModel.findWorkflowDefinition(action.getWorkflowName());
        final LegacyWorkflowTaskDefinition taskdef = legacyWorkflowDefinition.getDefinition(legacyWorkflowDefinition.startupTask());

        return AuthoringContext.builder()
                .applicationName(this.applicationModel.getApplicationName())
                .dataAccessContext(
                        DataAccessContext.getContext(
                                this.applicationModel.getDataLocationName(),
                                taskdef.stepperDefinition().getEntityName(),
                                GD))
                .authorName(userName)
                .build();
    }

}
