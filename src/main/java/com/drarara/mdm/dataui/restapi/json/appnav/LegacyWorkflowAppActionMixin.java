/*
 * Names LegacyWorkflowAppAction "workflow" in the actionType property and keeps its
 * LegacyWorkflowName out of the JSON, while its other properties use default serialization.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.LegacyWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

@JsonTypeName("workflow")
abstract class LegacyWorkflowAppActionMixin extends LegacyWorkflowAppAction {

	@Override
	@JsonIgnore
	public abstract LegacyWorkflowName getWorkflowName();

}
