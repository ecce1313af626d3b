/*
 * Resolves a record's golden type. Basic entities return the constant "DE_BASED" without any
 * query. For other entities the method reads the GoldenType column from the single row that the
 * data model's find-by-id filter selects in the caller's context.
 */
package com.drarara.mdm.dataui.domain.timeline.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;

public class GoldenTypeProvider {

	private final DataQueryService dataQueryService;
	private final DataModelService dataModelService;

	public GoldenTypeProvider(
					final DataQueryService dataQueryService,
					final DataModelService dataModelService) {
		this.dataQueryService = checkNotNull(dataQueryService);
		this.dataModelService = checkNotNull(dataModelService);
	}

	public String getGoldenType(final RecordID recordId,
			final DataAccessContext recordIdContext) {
		checkNotNull(recordId);
		checkNotNull(recordIdContext);
		if (dataModelService.forEntity().isBasic(recordIdContext.getDloc(), recordIdContext.getEntity())) {
			return "DE_BASED";
		}
		// The query runs in the caller's context unchanged, and the value is cast to String, so a
		// non-string GoldenType fails with ClassCastException.
		return (String) dataQueryService.queryForSingleton(
				QueryContext.create(recordIdContext), ExpressionSet.from("GoldenType"),
				dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, recordIdContext))
				.dataMap().get("GoldenType");
	}

}
