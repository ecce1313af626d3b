/*
 * Produces chart data as a single pivot-cell query. It builds the value cell for the pivot
 * configuration with PivotCellFactory, then hands that cell and the other arguments to the
 * injected ChartCellProvider.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.google.common.base.Preconditions;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter;

import java.util.List;

public class DefaultChartDataProvider implements ChartDataProvider {
	private final PivotCellFactory pivotCellFactory;
	private final ChartCellProvider chartCellProvider;

	/**
	 * A null cell provider is rejected here with NullPointerException, while the cell factory is
	 * created locally.
	 */
	public DefaultChartDataProvider(ChartCellProvider chartCellProvider) {
		this.pivotCellFactory = new PivotCellFactory();
		this.chartCellProvider = Preconditions.checkNotNull(chartCellProvider);
	}

	@Override
	public List<List<Object>> queryChartData(DashboardDataSource dataSource, DashboardQuery dashboardQuery, PivotQuery pivotQuery,
			List<QueryFilter> queryFilters) {
		// The returned payload is exactly what the cell provider returns for this one value cell,
		// and nothing is merged or added here.
		final PivotCell pivotCell = pivotCellFactory.buildValueCell(pivotQuery);
		return chartCellProvider.requestCell(dataSource, dashboardQuery, pivotQuery, queryFilters, pivotCell);
	}
}
