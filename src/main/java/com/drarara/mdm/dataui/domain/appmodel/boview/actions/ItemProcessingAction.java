package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

/**
 * This class aims to store the dynamic configuration of an action
 * that processes selected items.
 *
 */
public interface ItemProcessingAction extends BrowsingAction{

	/**
	 * Special value for <code>{@link #getItemsLimit()}</code> to denote the fact that no limit should be applied
	 * on the items (the user can for example select as many items as desired).
	 *
	 * <p>
	 * Invoking <code>{@link #getItemsLimit()}</code> on an item processing action with <code>NO_LIMIT</code>
	 * as items count entails that users can select as many items as desired from the UI.
	 * </p>
	 */
	int NO_LIMIT = Integer.MAX_VALUE;

	/**
	 * If some items are selected in the search result data grid before triggering
	 * a given {@link ItemProcessingAction}, then this method gives the maximum of items
	 * allowed for this action. When it's more than 1, this action is then called
	 * a <i>multi-record mode</i>.
	 *
	 * <p>
	 * If this method return 1, then the action works on a single record.
	 * </p>
	 *
	 * @return a strictly positive value. To specify that there is no limit, {@link #NO_LIMIT} should be used.
	 * @see #NO_LIMIT
	 */
	int getItemsLimit();
}
