/*
 * Search-form picker provider whose queries run within one load. The parent sends the primary-text
 * lookup and both picker list queries through doQueryValues, so overriding that one method scopes
 * all of them to the given load id.
 */
package com.drarara.mdm.dataui.domain.filters;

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
import com.drarara.platform.infra.data.PreferenceStore;

public class LoadSearchFormPickerValueListProvider extends DefaultSearchFormPickerValueListProvider {

	private final LoadId loadId;

	public LoadSearchFormPickerValueListProvider(DataModelService dataModelService, ReportingQueryService queryService,
			PreferenceStore preferenceStore, LoadId loadId) {
		super(dataModelService, queryService, preferenceStore);
		this.loadId = loadId;
	}

	@Override
	protected DataPage<DataMap> doQueryValues(DataAccessContext pickingContext, ExpressionSet selectExpressions,
			FilterCondition whereCondition, ExpressionSet grpByExpressions, SortCriteria sortCriteria, int limit) {
		// Differs from the parent only in passing the load id to QueryContext.create; the offset,
		// limit and always-true condition are unchanged.
		return queryService.queryForReport(QueryContext.create(pickingContext, loadId), selectExpressions,
				whereCondition, grpByExpressions, FilterCondition.TRUE, sortCriteria, 0L, limit);
	}
}
