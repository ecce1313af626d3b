package com.drarara.mdm.dataui.domain.browsing.impl;

import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.filters.SearchFilterProcessor;

/**
 * This factory allows to generate search filter processors for a given
 * browsing context.
 * For instance :
 *  - a root collection search filter processor will compute the sql to filter a list
 *  of Record summaries, using a search term input by the user, or will compute the
 *  sql to put into the "where" clause of this list's summary sql query.
 *  - a form collection search filter processor will compute the sql to filter the
 *  related list of Record summairies.
 *
 */
public interface SearchFilterProcessorFactory {
	/**
	 * Builds the processor for the root collection of the given browsing context.
	 */
	public SearchFilterProcessor getRootCollectionSearchFilterProcessor(BrowsingContext browsingContext, BindingNameProvider bindingNameProvider);
	/**
	 * Builds the processor for a collection inside a form, found by its container name and its
	 * collection name within the browsing context.
	 */
	public SearchFilterProcessor getFormCollectionSearchFilterProcessor(BrowsingContext browsingContext, String formContainerName, String formCollectionName, BindingNameProvider bindingNameProvider);
}
