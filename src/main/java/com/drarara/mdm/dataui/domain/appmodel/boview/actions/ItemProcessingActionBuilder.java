/*
 * Shared builder base for item-processing actions. Its build wraps the generated _build and
 * rejects any result whose items limit is not positive; for example, itemsLimit(0) fails with
 * IllegalStateException.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.common.base.Preconditions;

public abstract class ItemProcessingActionBuilder<B extends ItemProcessingActionBuilder<B, A>, A extends ItemProcessingAction>
	extends BrowsingActionBuilder<B, A> {

	public abstract B itemsLimit (int itemsLimit);

	abstract A _build();

	@Override
	public A build() {
		final A action;
		action = this._build();

		Preconditions.checkState(action.getItemsLimit() > 0, "itemsLimit must be > 0");
		return action;
	}
}
