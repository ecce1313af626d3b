/*
 * Gives LegacyWorkflowAction the Jackson type name "LEGACY_WORKFLOW" and writes its label key as
 * "label". It keeps the required role and the workflow name out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.LegacyWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

@JsonTypeName("LEGACY_WORKFLOW")
abstract class LegacyWorkflowActionMixin extends LegacyWorkflowAction {

	@JsonProperty("label")
	@Override
	public abstract MessageKey getLabelKey();

	/**
	 * Ignoring these getters removes only their JSON properties; their values stay readable by
	 * Java callers.
	 */
	@JsonIgnore
	@Override
	public abstract String getRequiredRole();

	@JsonIgnore
	@Override
	public abstract LegacyWorkflowName getWorkflowName();

}
