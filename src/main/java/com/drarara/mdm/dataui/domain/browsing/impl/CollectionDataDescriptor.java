package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.valuesources.ComputedValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueComputer;

import java.util.Collection;

/**
 * Describes the DLoc, Query Context and filter of a collection data within a specific collection view. Also perform the actual
 * query on the data.
 */
@AutoValue
public abstract class CollectionDataDescriptor {

	/** The expressions as an <code>ExpressionSet</code>. */
	public abstract ExpressionSet getExpressions();

	/** The filter condition as a <code>FilterCondition</code>. */
	public abstract FilterCondition getFilterCondition();

	/** The sort criteria as a <code>SortCriteria</code>. */
	public abstract SortCriteria getSortCriteria();

	/** The query context as a <code>QueryContext</code>. */
	public abstract QueryContext getQueryContext();

	/** limit the size of queries for this collection */
	public abstract int getFetchLimit();

	/**
	 * includes the collection view, and allows to compute computed values for pages of data
	 */
	abstract CollectionView getCollectionView();

	/**
	 * A generic unlimited fetch size.
	 */
	public static final int NO_FETCH_LIMIT = Integer.MAX_VALUE;

	/**
	 * Creates a new Builder
	 *
	 * @return the builder
	 */
	public static Builder builder() {
		// The defaults are no fetch limit, empty expressions, a FALSE filter and empty sort
		// criteria. queryContext and collectionView have no default and must be set before
		// build().
		return new AutoValue_CollectionDataDescriptor.Builder().fetchLimit(NO_FETCH_LIMIT)
				.expressions(ExpressionSet.from())
				.filterCondition(FilterCondition.FALSE)
				.sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA);
	}

	/**
	 * @return a copy of this descriptor with a builder
	 */
	public abstract Builder toBuilder();

	DataPage<DataRow> fetchDataPage(final DataQueryService dataQueryService, final long offset, final int limit) {

		Preconditions.checkNotNull(dataQueryService);
		Preconditions.checkArgument(offset >= 0L, "invalid offset");
		Preconditions.checkArgument(limit > 0, "invalid limit");

		// An offset at or beyond the fetch limit returns an empty page without querying.
		if (offset >= getFetchLimit()) {
			return DataPage.create(ImmutableList.of(), (int) offset, limit, false, false);
		}

		final QueryContext queryContext = getQueryContext();
		final Collection<ComputedValueSource> computedValueSources = getCollectionView().getComputedValueSources();

		// Past the check above, offset is below fetchLimit, which is at most Integer.MAX_VALUE, so
		// both casts fit in an int. The page size is clipped to what the limit still allows:
		// fetchLimit 100, offset 90 and limit 25 give at most 10 rows.
		DataPage<DataRow> dataPage = dataQueryService.queryForDataPage(queryContext,
				getExpressions(),
				getFilterCondition(),
				getSortCriteria(),
				(int) offset,
				(int) Math.min(limit, getFetchLimit() - offset));

		// Only data-row computers rewrite the page. Each one maps the previous one's output, in
		// the order of the view's computed value sources, and other computer kinds are skipped.
		for (final ComputedValueSource cvs : computedValueSources) {
			final ValueComputer computer;

			if ((computer = cvs.getComputer()) instanceof ValueComputer.DataRowValueComputer) {
				final ValueComputer.DataRowValueComputer dataRowComputer = (ValueComputer.DataRowValueComputer) computer;
				dataPage = dataRowComputer.mapToPage(dataPage, queryContext);
			}
		}

		return dataPage;
	}

	/**
	 * return the count for the given collection
	 *
	 * @return the count for the given collection
	 */
	long queryDataCount(final DataQueryService dataUIQueryService) {
		Preconditions.checkNotNull(dataUIQueryService);
		// The count uses only the query context and the filter, so it ignores the fetch limit.
		return dataUIQueryService.countDataRows(getQueryContext(), getFilterCondition());
	}

	@AutoValue.Builder
	public static abstract class Builder {

		public abstract Builder expressions(ExpressionSet expressions);

		public abstract Builder filterCondition(FilterCondition filterCondition);

		public abstract Builder sortCriteria(SortCriteria sortCriteria);

		public abstract Builder queryContext(QueryContext queryContext);

		public abstract Builder fetchLimit(int fetchLimit);

		abstract Builder collectionView(CollectionView collectionView);

		abstract CollectionDataDescriptor autoBuild();

		public CollectionDataDescriptor build() {

			final CollectionDataDescriptor ctx = autoBuild();

			// This is checked on the built instance, so copies made through toBuilder are
			// validated too. A limit of zero or less fails with IllegalStateException.
			Preconditions.checkState(ctx.getFetchLimit() > 0, "fetch limit must be > 0");
			return ctx;
		}

	}

}
