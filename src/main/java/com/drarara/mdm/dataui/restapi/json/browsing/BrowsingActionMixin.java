/*
 * Makes the JSON for browsing actions carry an "actionType" property that holds the Jackson type
 * name of the concrete class. It also writes the label key as "label" and keeps the required role
 * and the record condition out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

/**
 * Browsing action Mixin.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "actionType")
public abstract class BrowsingActionMixin implements BrowsingAction {

	@JsonProperty("label")
	@Override
	public abstract MessageKey getLabelKey();

	@JsonIgnore
	@Override
	public abstract String getRequiredRole();

	@JsonIgnore
	@Override
	public abstract FilterCondition getRecordCondition();

}
