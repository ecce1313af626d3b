/*
 * Gives DirectDupsConfirmAction the Jackson type name "DIRECT_DUPSCONFIRM" and keeps its
 * integration job name out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsConfirmAction;

@ParametersAndReturnValuesAreNonnullByDefault
@JsonTypeName("DIRECT_DUPSCONFIRM")
abstract class DirectDupsConfirmActionMixin extends DirectDupsConfirmAction {

	/**
	 * Only this getter is hidden; the action's other properties keep their default handling.
	 */
	@JsonIgnore
	@Override
	public abstract IntegrationJobName getIntegrationJobName();

}
