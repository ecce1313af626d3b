/*
 * Criterion value-list provider whose queries only see records of the current browsing view. Each
 * query runs in the query context that BrowsingQueryContextProvider returns for the requested data
 * access context and the optional as-of date. The browsing condition is AND-ed onto the caller's
 * condition.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;

import java.util.Date;

import javax.annotation.Nullable;

public class BrowsingAdvancedSearchCriterionValueListProvider extends DefaultAdvancedSearchCriterionValueListProvider {

	private final FilterCondition browsingCondition;
	private final BrowsingQueryContextProvider browsingQueryContextProvider;

	/**
	 * Null means no as-of date; it is passed as-is to getQueryContext on every query.
	 */
	private final @Nullable Date asOfDate;

	public BrowsingAdvancedSearchCriterionValueListProvider(ReportingQueryService reportingQueryService,
															BrowsingQueryContextProvider browsingQueryContextProvider,
															DataModelService dataModelService,
															FilterCondition browsingCondition,
															@Nullable Date asOfDate) {
		super(reportingQueryService, dataModelService);
		this.browsingCondition = Preconditions.checkNotNull(browsingCondition);
		this.browsingQueryContextProvider = Preconditions.checkNotNull(browsingQueryContextProvider);

		this.asOfDate = asOfDate;
	}
	/**
	 * Overrides the superclass query step and runs the report through the inherited
	 * reportingQueryService. It passes FilterCondition.TRUE in the slot after the group-by
	 * expressions, starts at row 0 and returns at most limit rows. For example, a caller condition
	 * c and a browsing condition b produce a query on c AND b.
	 */
	@Override
	protected DataPage<DataMap> doQueryValues(DataAccessContext dataAccessContext,
											ExpressionSet selectExpressions,
											FilterCondition whereCondition,
											ExpressionSet groupByExpressions,
											SortCriteria orderByCriteria,
											int limit) {
		return reportingQueryService.queryForReport(
				browsingQueryContextProvider.getQueryContext(dataAccessContext, asOfDate),
				selectExpressions,
				FilterCondition.and(whereCondition, browsingCondition),
				groupByExpressions,
				FilterCondition.TRUE,
				orderByCriteria,
				0,
				limit);
	}
}
