/*
 * Writes NavigationGroup's label message key under "label" rather than the name labelKey derived
 * from getLabelKey.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationGroup;

abstract class NavigationGroupMixin extends NavigationGroup {

	@Override
	@JsonProperty("label")
	public abstract MessageKey getLabelKey();

}
