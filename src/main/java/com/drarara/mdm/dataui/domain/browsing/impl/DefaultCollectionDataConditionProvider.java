/*
 * Turns the filters a user applied into a FilterCondition for either the root collection or a
 * child form collection of a browsing context. Both methods null-check their arguments, then
 * delegate to the filtering helper with a newly created BindingNameProvider, so no binding name
 * provider is shared between calls. Any InapplicableFiltersException raised while building the
 * condition propagates unchanged to the caller.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.CollectionDataConditionProvider;
import com.drarara.mdm.dataui.domain.browsing.InapplicableFiltersException;

/**
 * Default implementation of {@link CollectionDataConditionProvider} interface.
 *
 */
public class DefaultCollectionDataConditionProvider implements CollectionDataConditionProvider {

	// ------------------------------------------------------------------------
	// COLABORATORS
	// ------------------------------------------------------------------------
	private final CollectionDataFilteringHelper collectionDataFilteringHelper;

	// ------------------------------------------------------------------------
	// CONSTRUCTOR
	// ------------------------------------------------------------------------
	public DefaultCollectionDataConditionProvider(final CollectionDataFilteringHelper collectionDataFilteringHelper) {
		this.collectionDataFilteringHelper = checkNotNull(collectionDataFilteringHelper);
	}

	// ------------------------------------------------------------------------
	// API
	// ------------------------------------------------------------------------

	@Override
	public FilterCondition getRootCollectionFilterCondition(final BrowsingContext browsingContext,
			final AppliedFilters appliedFilters) throws InapplicableFiltersException {
		// Arguments are rejected with a NullPointerException here rather than deeper in the
		// helper.
		checkNotNull(browsingContext);
		checkNotNull(appliedFilters);

		// A fresh BindingNameProvider is created for each root condition.
		return this.collectionDataFilteringHelper.createRootCollectionFilterCondition(browsingContext, appliedFilters,
				BindingNameProvider.create());
	}

	@Override
	public FilterCondition getFormCollectionFilterCondition(final BrowsingContext browsingContext,
			final String parentEo, final String collectionName, final RecordID parentId,
			final AppliedFilters appliedFilters) throws InapplicableFiltersException {
		// Every argument is required; parentId restricts the condition to the children of a single
		// parent record.
		checkNotNull(browsingContext);
		checkNotNull(parentId);
		checkNotNull(parentEo);
		checkNotNull(collectionName);
		checkNotNull(appliedFilters);

		// The helper takes parentId before parentEo, an order that differs from this method's own
		// parameter order.
		return this.collectionDataFilteringHelper.createFormCollectionFilterCondition(browsingContext, parentId,
				parentEo, collectionName, appliedFilters, BindingNameProvider.create());

	}
}
