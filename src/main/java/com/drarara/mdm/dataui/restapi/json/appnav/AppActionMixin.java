/*
 * Mixin for every AppAction: it writes the subtype's type name into an actionType property and
 * keeps the required role out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "actionType")
abstract class AppActionMixin implements AppAction {

	@Override
	@JsonIgnore
	public abstract String getRequiredRole();

}
