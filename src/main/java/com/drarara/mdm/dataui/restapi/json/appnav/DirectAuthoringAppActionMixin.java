/*
 * Tags DirectAuthoringAppAction with actionType "directAuthoring" and leaves its definition name,
 * authored record type and master authoring config out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.action.DirectAuthoringAppAction;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;

import java.util.Optional;

@JsonTypeName("directAuthoring")
abstract class DirectAuthoringAppActionMixin extends DirectAuthoringAppAction {

	@Override
	@JsonIgnore
	public abstract String getDirectAuthoringDefinitionName();

	@Override
	@JsonIgnore
	public abstract AuthoredRecordType getAuthoredRecordType();

	/**
	 * Ignored as a whole, so the JSON shows no trace of an empty or a present config.
	 */
	@Override
	@JsonIgnore
	public abstract Optional<MasterAuthoringConfig> getMasterAuthoringConfig();

}
