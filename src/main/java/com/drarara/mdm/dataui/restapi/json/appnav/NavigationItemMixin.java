/*
 * Renames NavigationItem's message key getters so the JSON has label and description instead of
 * labelKey and descriptionKey.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationItem;

abstract class NavigationItemMixin extends NavigationItem {

	@Override
	@JsonProperty("label")
	public abstract MessageKey getLabelKey();

	@Override
	@JsonProperty("description")
	public abstract MessageKey getDescriptionKey();


}
