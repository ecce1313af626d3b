/*
 * Keeps the items limit of item-processing actions out of the JSON; the getter still works for
 * Java callers.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ItemProcessingAction;

public abstract class ItemProcessingActionMixin implements ItemProcessingAction {

	@JsonIgnore
	@Override
	public abstract int getItemsLimit();

}
