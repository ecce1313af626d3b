/*
 * Gives DeleteAction the Jackson type name "DELETE" and keeps its delete type and integration job
 * name out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DeleteAction;

@JsonTypeName("DELETE")
abstract class DeleteActionMixin extends DeleteAction {

	/**
	 * Ignoring these getters affects only the JSON output; Java callers still get their values.
	 */
	@JsonIgnore
	@Override
	public abstract DeleteType getDeleteType();

	@JsonIgnore
	@Override
	public abstract IntegrationJobName getIntegrationJobName();
}
