package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Bean in charge of returning the appropriate Query Context for a given Data Access Context.
 */

public class BrowsingQueryContextProvider {

	private final LoadService loadService;

	/**
	 * @param loadService
	 *            The Load Service.
	 */
	public BrowsingQueryContextProvider(LoadService loadService) {
		this.loadService = Preconditions.checkNotNull(loadService);
	}

	/**
	 * Returns the Query Context for the given Data Access Context, taking into account the view type.
	 *
	 * @param dataAccessContext
	 *            The Data Access Context to query the proper data on.
	 * @param asOfDate
	 *            The As Of Date to query the data. If null, the current date is set. Not used if the view type does not require
	 *            the As Of Date.
	 * @return The Query Context
	 */
	public QueryContext getQueryContext(DataAccessContext dataAccessContext, @Nullable Date asOfDate) {
		Preconditions.checkNotNull(dataAccessContext);

		final QueryContext queryContext;
		// Only view types that require a batch id consult the load service. asOfDate is ignored
		// for the others.
		if (dataAccessContext.getViewType().isRequiringBatchId()) {
			// Looks up the most recent batch as of asOfDate, or as of the current time when
			// asOfDate is null.
			final LoadInformation load = loadService.queryMostRecentBatch(dataAccessContext.getDloc(),
					asOfDate != null ? asOfDate : new Date());

			// When no batch is found, this falls back to BatchId.BIL_BATCH_ID instead of failing.
			if (load != null) {
				queryContext = QueryContext.create(dataAccessContext, load.batchId());
			} else {
				queryContext = QueryContext.create(dataAccessContext, BatchId.BIL_BATCH_ID);
			}
		} else {
			queryContext = QueryContext.create(dataAccessContext);
		}

		return queryContext;

	}

}
