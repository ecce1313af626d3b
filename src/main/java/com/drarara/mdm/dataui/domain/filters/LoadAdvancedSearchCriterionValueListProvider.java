/*
 * Advanced-search criterion value list provider whose queries run within one load. It keeps the
 * inherited query building and overrides only doQueryValues, so that the load id is passed into
 * the query context.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;

public class LoadAdvancedSearchCriterionValueListProvider extends DefaultAdvancedSearchCriterionValueListProvider {

	private final LoadId loadId;

	public LoadAdvancedSearchCriterionValueListProvider(ReportingQueryService reportingQueryService,
			DataModelService dataModelService, LoadId loadId) {
		super(reportingQueryService, dataModelService);
		// A null load id fails here, at construction, rather than at query time.
		this.loadId = Preconditions.checkNotNull(loadId);
	}

	@Override
	protected DataPage<DataMap> doQueryValues(DataAccessContext context, ExpressionSet selectExpressions,
			FilterCondition whereCondition, ExpressionSet grpByExpressions, SortCriteria sortCriteria, int limit) {
		// Uses the same arguments as a plain report query, except that QueryContext.create also
		// receives the load id. reportingQueryService is the inherited service.
		return reportingQueryService.queryForReport(QueryContext.create(context, loadId), selectExpressions,
				whereCondition, grpByExpressions, FilterCondition.TRUE, sortCriteria, 0L, limit);
	}
}
