/*
 * Checks whether a record ID is already taken for an entity, either in the hub alone or also in
 * the working data of a load. Each check builds a query context from the data location, the entity
 * and a view type taken from the authored record type. It then queries that context by ID for at
 * most one row, and any row returned means the ID is in use.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;

public class IdCollisionHelper {

	private final DataModelService dataModelService;
	private final DataQueryService dataQueryService;

	public IdCollisionHelper(DataModelService dataModelService,
			DataQueryService dataQueryService) {
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
	}

	/**
	 * Checks the load first and then the hub; because of the short-circuit OR, an ID found in the
	 * load skips the hub query entirely.
	 */
	public boolean isIdAlreadyUsedInLoadOrHubContext(LoadId loadId,
                                                     DataLocationName dataLocationName,
                                                     EntityName entityId,
                                                     RecordID recordID,
                                                     AuthoredRecordType authoredRecordType) {

		// The working view is scoped to loadId, so only records in that load count.
		QueryContext loadContext = QueryContext.create(DataAccessContext
				.getContext(dataLocationName, entityId,
						authoredRecordType.getWorkingViewType()), loadId);

		// The hub context carries no load ID and uses the target view type, so it covers records
		// already in the hub.
		QueryContext hubContext = QueryContext.create(DataAccessContext
				.getContext(dataLocationName, entityId,
						authoredRecordType.getTargetViewType()));

		if (isIdAlreadyUsed(loadContext, recordID)
				|| isIdAlreadyUsed(hubContext, recordID)) {
			return true;
		}

		return false;
	}

	/**
	 * Used when no load is involved; only the hub target view is checked.
	 */
	public boolean isIdAlreadyUsedInHubContext(
			DataLocationName dataLocationName, EntityName entityId,
			RecordID recordID, AuthoredRecordType authoredRecordType) {

		QueryContext hubContext = QueryContext.create(DataAccessContext
				.getContext(dataLocationName, entityId,
						authoredRecordType.getTargetViewType()));
		return isIdAlreadyUsed(hubContext, recordID);
	}

	private boolean isIdAlreadyUsed(QueryContext qryContext, RecordID recordID) {
		FilterCondition findByIdFilterCondition = dataModelService
				.forFilterCondition().getFindByIdFilterCondition(recordID,
						qryContext.getDataAccessContext());
		// Offset 0 with a page size of 1, empty expressions and no sorting, because only existence
		// matters and a single row is enough to prove it.
		DataPage<DataRow> dataPage = dataQueryService.queryForDataPage(
				qryContext, ExpressionSet.EMPTY_EXPRESSION_SET,
				findByIdFilterCondition, SortCriteria.EMPTY_SORT_CRITERIA, 0,
				1);
		// For example, if the ID exists only in the hub, the load query returns an empty page
		// (false) and the hub query returns one row (true).
		return !dataPage.getElements().isEmpty();
	}

}
