/*
 * Jackson mixin that routes LegacyWorkflowName values to LegacyWorkflowNameSerializer, so each one
 * becomes a plain JSON string.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

@JsonSerialize(using = LegacyWorkflowNameSerializer.class)
public abstract class LegacyWorkflowNameMixin
	extends LegacyWorkflowName
{

}
