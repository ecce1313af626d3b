/*
 * Answers a request for one pivot cell in three steps. PivotRequestFactory turns the dashboard
 * query, pivot configuration and cell into a PivotRequest. The injected PivotRequestExecutor runs
 * that request against the data source with the filters. PivotRequestResultMapper then reshapes
 * the result rows into the payload list of lists.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.google.common.base.Preconditions;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter;

import java.util.List;

public class DefaultChartCellProvider implements ChartCellProvider {
	private final PivotRequestFactory pivotRequestFactory;
	private final PivotRequestExecutor pivotRequestExecutor;
	private final PivotRequestResultMapper pivotRequestResultMapper;

	/**
	 * Only the executor is supplied by the caller; the factory and mapper are created here. A null
	 * executor fails at construction with NullPointerException rather than on the first request.
	 */
	public DefaultChartCellProvider(PivotRequestExecutor pivotRequestExecutor) {
		this.pivotRequestFactory = new PivotRequestFactory();
		this.pivotRequestExecutor = Preconditions.checkNotNull(pivotRequestExecutor);
		this.pivotRequestResultMapper = new PivotRequestResultMapper();
	}

	@Override
	public List<List<Object>> requestCell(DashboardDataSource dataSource, DashboardQuery dashboardQuery, PivotQuery pivotQuery,
			List<QueryFilter> queryFilters, PivotCell pivotCell) {
		final PivotRequest pivotRequest = pivotRequestFactory.build(dashboardQuery, pivotQuery, pivotCell);
		final PivotRequest.Result result = this.pivotRequestExecutor.execute(dataSource, pivotRequest, queryFilters);
		// The same pivotQuery and pivotCell used to build the request are passed to the mapper
		// together with the executor's result.
		return pivotRequestResultMapper.mapToPayloadFormat(pivotQuery, pivotCell, result);
	}
}
