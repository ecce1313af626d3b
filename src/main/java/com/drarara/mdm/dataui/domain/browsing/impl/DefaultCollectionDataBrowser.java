/*
 * Serves row counts and paged rows for the root collection, child form collections and popup
 * collections of a browsing context. Every method first asks the descriptor creator for a
 * CollectionDataDescriptor describing the targeted collection's query, then runs that descriptor
 * through a query service wrapped with the URL adapter. Count methods share one wrapped service
 * built once in the constructor with a no-op type resolver. Page methods build a new wrapper on
 * each call, whose data type resolver is derived from the context's data location and the
 * descriptor's collection view. Apart from its collaborators the browser holds no state, so calls
 * need no particular order.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.AdaptedDataQueryServiceFactory;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.CollectionDataBrowser;
import com.drarara.mdm.dataui.domain.browsing.InapplicableFiltersException;
import com.drarara.mdm.dataui.domain.filters.saved.admin.UnsupportedSearchFilterTypeException;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import java.util.Collections;
import java.util.List;

/**
 * Default implementation of the {@link CollectionDataBrowser} interface.
 *
 */
public class DefaultCollectionDataBrowser implements CollectionDataBrowser {

	// ------------------------------------------------------------------------
	// COLABORATEURS
	// ------------------------------------------------------------------------
	private final CollectionDataDescriptorCreator collectionDataDescriptorCreator;
	/** Data query service adapted for URLs, with no data type resolver **/
	private final DataQueryService noAdaptUrlAdaptedDataQueryService;

	/**
	 * Unwrapped query service; page fetches wrap it on each call because their type resolver
	 * depends on the collection view being read.
	 */
	private final AdaptableDataQueryService dataQueryService;
	/**
	 * Supplies the URL adapter used by both the shared count service and every per-call page
	 * service.
	 */
	private final LongObjectToUrlAdapterFactory adapterFactory;
	/**
	 * Creates both the no-op resolver used for counts and the per-view default resolvers used for
	 * page fetches.
	 */
	private final DefaultDataTypeResolverFactory factory;
	// ------------------------------------------------------------------------
	// CONSTRUCTEURS
	// ------------------------------------------------------------------------

	public DefaultCollectionDataBrowser(final CollectionDataDescriptorCreator collectionDataDescriptorCreator,
			final LongObjectToUrlAdapterFactory adapterFactory, final AdaptableDataQueryService dataQueryService,
			final DefaultDataTypeResolverFactory factory) {
		// All collaborators are null-checked here, before the shared count service is built from
		// them, so a missing one fails at construction rather than on the first query.
		this.factory = checkNotNull(factory);
		this.adapterFactory = checkNotNull(adapterFactory);
		this.dataQueryService = checkNotNull(dataQueryService);
		this.collectionDataDescriptorCreator = checkNotNull(collectionDataDescriptorCreator);

		// No-op type resolver: this service is only used for count queries
		this.noAdaptUrlAdaptedDataQueryService = AdaptedDataQueryServiceFactory.adaptQueryService(dataQueryService,
				adapterFactory.forUrl(), factory.createNoResolver());
	}

	// ------------------------------------------------------------------------
	// API
	// ------------------------------------------------------------------------

	@Override
	public long requestForRootDataCount(final BrowsingContext browsingContext, final AppliedFilters appliedFilters)
			throws InapplicableFiltersException {
		// Counts pass empty column and sort lists because neither changes how many rows match;
		// only the applied filters and the context shape the count.
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator.getRootCollectionDataDescriptor(
				browsingContext, Collections.<String>emptyList(), Collections.<ColumnSort>emptyList(), appliedFilters);
		// Uses the shared no-resolver service, since a count returns a number and has no column
		// values needing type resolution.
		return cddc.queryDataCount(this.noAdaptUrlAdaptedDataQueryService);
	}

	/**
	 * Columns are copied into an immutable list, which snapshots the iterable and rejects null
	 * column names before the descriptor is built.
	 */
	@Override
	public DataPage<DataRow> fetchRootDataPage(final BrowsingContext browsingContext, final Iterable<String> columns,
			final List<ColumnSort> columnsSorting, final AppliedFilters appliedFilters, final long startIndex,
			final int piSize) throws UnsupportedSearchFilterTypeException {
		// Retrieve collection data descriptor for root collection
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator.getRootCollectionDataDescriptor(
				browsingContext, ImmutableList.copyOf(columns), columnsSorting, appliedFilters);

		// The resolver is built per call because it depends on the data location and on the
		// collection view the descriptor resolved.
		final DataQueryService dqs = AdaptedDataQueryServiceFactory.adaptQueryService(this.dataQueryService,
				this.adapterFactory.forUrl(), this.factory.createDefaultDataTypeResolver(
						browsingContext.getDataLocationName(), cddc.getCollectionView()));

		// compute page
		return cddc.fetchDataPage(dqs, startIndex, piSize);
	}

	/**
	 * The child count is scoped to one parent record, and, as for the root count, no columns or
	 * sorts are passed.
	 */
	@Override
	public long requestForChildDataCount(final BrowsingContext browsingContext, final String eoName,
			final String collectionName, final RecordID parentId, final AppliedFilters appliedFilters) {
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator.getFormCollectionDataDescriptor(
				browsingContext, parentId, eoName, collectionName, Collections.<String>emptyList(),
				Collections.<ColumnSort>emptyList(), appliedFilters);
		return cddc.queryDataCount(this.noAdaptUrlAdaptedDataQueryService);
	}

	/**
	 * parentTagKey identifies the parent record whose child collection rows are paged.
	 */
	@Override
	public DataPage<DataRow> fetchChildDataPage(final BrowsingContext browsingContext, final String eoName,
			final String collectionName, final Iterable<String> columns, final List<ColumnSort> columnsSorting,
			final RecordID parentTagKey, final AppliedFilters appliedFilters, final long startIndex,
			final int pageSize) {
		// Same descriptor lookup as the child count, but with the requested columns and user sort,
		// so the page matches what the table shows.
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator.getFormCollectionDataDescriptor(
				browsingContext, parentTagKey, eoName, collectionName, ImmutableList.copyOf(columns), columnsSorting,
				appliedFilters);
		final DataQueryService dqs = AdaptedDataQueryServiceFactory.adaptQueryService(this.dataQueryService,
				this.adapterFactory.forUrl(), this.factory.createDefaultDataTypeResolver(
						browsingContext.getDataLocationName(), cddc.getCollectionView()));

		// compute page
		return cddc.fetchDataPage(dqs, startIndex, pageSize);

	}

	/**
	 * Popup count addressed by parent collection name; unlike root and child queries, popup
	 * descriptors take no filters, columns or sort.
	 */
	@Override
	public long requestForPopupChildDataCount(BrowsingContext browsingContext, String parentEOName,
			String collectionName, RecordID popupRecordId, String popupCollectionName) {
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator.getPopupFormCollectionDataDescriptor(
				browsingContext, parentEOName, collectionName, popupRecordId, popupCollectionName);
		return cddc.queryDataCount(this.noAdaptUrlAdaptedDataQueryService);
	}

	/**
	 * Overload addressing the popup through a field of the parent entity and its reference
	 * property instead of a collection name.
	 */
	@Override
	public long requestForPopupChildDataCount(BrowsingContext browsingContext, String parentEOName, String fieldName,
			String referenceProperty, RecordID popupRecordId, String popupFormCollectionName) {
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator
				.getPopupFormCollectionDataDescriptor(browsingContext, parentEOName, fieldName, referenceProperty,
						popupRecordId, popupFormCollectionName);
		return cddc.queryDataCount(this.noAdaptUrlAdaptedDataQueryService);
	}

	/**
	 * Popup page built like the child page, with a resolver derived from the popup descriptor's
	 * collection view.
	 */
	@Override
	public DataPage<DataRow> fetchPopupChildDataPage(BrowsingContext browsingContext, String parentEOName,
			String collectionName, RecordID popupRecordId, String popupCollectionName, long startIndex, int pageSize) {
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator.getPopupFormCollectionDataDescriptor(
				browsingContext, parentEOName, collectionName, popupRecordId, popupCollectionName);
		final DataQueryService dqs = AdaptedDataQueryServiceFactory.adaptQueryService(this.dataQueryService,
				this.adapterFactory.forUrl(), this.factory.createDefaultDataTypeResolver(
						browsingContext.getDataLocationName(), cddc.getCollectionView()));
		return cddc.fetchDataPage(dqs, startIndex, pageSize);
	}

	/**
	 * Page counterpart of the field and reference property count overload; startIndex and pageSize
	 * are passed straight to the descriptor.
	 */
	@Override
	public DataPage<DataRow> fetchPopupChildDataPage(BrowsingContext browsingContext, String parentEOName,
			String fieldName, String referenceProperty, RecordID popupRecordId, String popupCollectionName,
			long startIndex, int pageSize) {
		final CollectionDataDescriptor cddc = this.collectionDataDescriptorCreator
				.getPopupFormCollectionDataDescriptor(browsingContext, parentEOName, fieldName, referenceProperty,
						popupRecordId, popupCollectionName);
		final DataQueryService dqs = AdaptedDataQueryServiceFactory.adaptQueryService(this.dataQueryService,
				this.adapterFactory.forUrl(), this.factory.createDefaultDataTypeResolver(
						browsingContext.getDataLocationName(), cddc.getCollectionView()));
		return cddc.fetchDataPage(dqs, startIndex, pageSize);
	}
}
