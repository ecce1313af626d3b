/*
 * Names StartWorkflowAppAction "startWorkflow" in actionType and writes its dialog title and
 * workflow description message keys as dialogTitle and workflowDescription, instead of the
 * key-suffixed names derived from the getters.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.StartWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nonnull;

@JsonTypeName("startWorkflow")
abstract class StartWorkflowAppActionMixin extends StartWorkflowAppAction {

	@Override
	@Nonnull
	@JsonProperty("dialogTitle")
	public abstract MessageKey getDialogTitleKey();

	@Override
	@Nonnull
	@JsonProperty("workflowDescription")
	public abstract MessageKey getWorkflowDescriptionKey();

}
