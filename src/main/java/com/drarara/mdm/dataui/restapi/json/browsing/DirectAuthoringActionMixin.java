/*
 * Gives DirectAuthoringAction the Jackson type name "DIRECT_AUTHORING". It hides the definition
 * name, the authored record type and the master authoring config, so none of the three is written.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;

import java.util.Optional;

@JsonTypeName("DIRECT_AUTHORING")
abstract class DirectAuthoringActionMixin extends DirectAuthoringAction {

	@JsonIgnore
	@Override
	public abstract String getDirectAuthoringDefinitionName();

	@JsonIgnore
	@Override
	public abstract AuthoredRecordType getAuthoredRecordType();

	/**
	 * The Optional is ignored whether present or empty, so no "masterAuthoringConfig" key is ever
	 * written.
	 */
	@JsonIgnore
	@Override
	public abstract Optional<MasterAuthoringConfig> getMasterAuthoringConfig();

}
