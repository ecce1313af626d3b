/*
 * Gives DirectDupsMgmtAction the Jackson type name "DIRECT_DUPSMGMT" and hides its edit flag,
 * manager name and record condition. It writes the duplicates management type through
 * DupsMgmtTypeSerializer as an operation type name.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsMgmtAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DupsMgmtType;

@JsonTypeName("DIRECT_DUPSMGMT")
abstract class DirectDupsMgmtActionMixin extends DirectDupsMgmtAction {

	@JsonIgnore
	@Override
	public abstract boolean isEditEnabled();

	@JsonIgnore
	@Override
	public abstract String getDupsManagerName();

	/**
	 * For example, a MergeOrSplitType value becomes the JSON string "MERGE_OR_SPLIT".
	 */
	@JsonSerialize(using = DupsMgmtTypeSerializer.class)
	@Override
	public abstract DupsMgmtType getDupsMgmtType();

	@JsonIgnore
	@Override
	public abstract FilterCondition getRecordCondition();

}
