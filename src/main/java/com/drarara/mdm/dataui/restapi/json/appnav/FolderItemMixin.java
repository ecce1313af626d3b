/*
 * Renames FolderItem's message key getters to primaryText and secondaryText and hides the required
 * role.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.navigation.FolderItem;

abstract class FolderItemMixin extends FolderItem {

	@Override
	@JsonProperty("primaryText")
	public abstract MessageKey getPrimaryTextKey();

	@Override
	@JsonProperty("secondaryText")
	public abstract MessageKey getSecondaryTextKey();

	/**
	 * As in the AppAction mixin, the role is kept out of the serialized item.
	 */
	@Override
	@JsonIgnore
	public abstract String getRequiredRole();

}
