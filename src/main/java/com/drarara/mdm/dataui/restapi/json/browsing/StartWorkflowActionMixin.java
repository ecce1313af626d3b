/*
 * Jackson mix-in for StartWorkflowAction: it sets START_WORKFLOW as the type name Jackson uses for
 * this subtype when polymorphic type ids are written by name, and it renames the dialog-title and
 * workflow-description keys.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.StartWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nonnull;

@JsonTypeName("START_WORKFLOW")
abstract class StartWorkflowActionMixin extends StartWorkflowAction {

    @Override
    @JsonProperty("dialogTitle")
    abstract public @Nonnull MessageKey getDialogTitleKey();
    
    @Override
    @JsonProperty("workflowDescription")
    abstract public @Nonnull MessageKey getWorkflowDescriptionKey();

}
