package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter;

import java.util.List;

/**
 * A chart subtotals provider interface. Provides data for a data collector, based on the dashboard's data source,
 * the final table query, and the pivot configuration.
 */
public interface ChartSubtotalsProvider {

	/**
	 * Queries data for a data collector, based on the dashboard's data source,
	 * the final table query, and the pivot configuration.
	 *
	 * @param chartType the chart type.
	 * @param dataSource the dashboard's underlying data source.
	 * @param dashboardQuery the dashboard's final table query, describing data from the underlying data source for
	 * display and analysis.
	 * @param pivotQuery the pivot's configuration, describing the pivot's aggregated measures, axes and subtotals
	 * configuration.
	 * @param queryFilters the dashboard filters to apply on the final table query.
	 * @return the data, in a payload format expected by the pivot component.
	 */
	List<List<Object>> getChartSubTotals(ChartType chartType, DashboardDataSource dataSource, DashboardQuery dashboardQuery,
																					PivotQuery pivotQuery, List<QueryFilter> queryFilters);

}
