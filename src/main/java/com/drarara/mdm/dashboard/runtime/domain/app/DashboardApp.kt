package com.drarara.mdm.dashboard.runtime.domain.app

import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardAppInfo
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import java.util.Optional

/**
 * A dashboard application and the objects it defines: data sources, queries, charts and
 * dashboards, each looked up by its name.
 */
interface DashboardApp {

	/** @return the name of the app.
	 */
	val name: Name

	/** @return the app info of the application. This method never returns empty.
	 */
	val appInfo: DashboardAppInfo

	val appInfoYaml: String

	/**
	 * @return the names of data sources defined in the application.
	 */
	val dataSourceNames: Set<DashboardDataSource.Name>

	/**
	 * Gets a data source from the application.
	 *
	 * @param dataSourceName The name of the data source to get.
	 * @return The data source found, or empty if not found.
	 */
	fun getDataSource(dataSourceName: DashboardDataSource.Name): Optional<DashboardDataSource>
	fun getDataSourceYaml(dataSourceName: DashboardDataSource.Name): Optional<String>

	/**
	 * The names of queries defined in the application.
	 */
	val queryNames: Set<DashboardQuery.Name>

	/**
	 * Gets query from the application.
	 *
	 * @param queryName The name of the query to get.
	 * @return The query found, or empty if not found.
	 */
	fun getQuery(queryName: DashboardQuery.Name): Optional<DashboardQuery>
	fun getQueryYaml(queryName: DashboardQuery.Name): Optional<String>

	/**
	 * The names of charts defined in the application.
	 */
	val chartNames: Set<Chart.Name>

	/**
	 * Gets a chart from the application.
	 *
	 * @param chartName The name of the chart to get.
	 * @return The chart found, or empty if not found.
	 */
	fun getChart(chartName: Chart.Name): Optional<Chart>
	fun getChartYaml(chartName: Chart.Name): Optional<String>

	/**
	 * The names of dashboards defined in the application.
	 */
	val dashboardNames: Set<Dashboard.Name>

	/**
	 * Gets a dashboard from the application.
	 *
	 * @param dashboardName The name of the dashboard to get.
	 * @return The dashboard found, or empty if not found.
	 */
	fun getDashboard(dashboardName: Dashboard.Name): Optional<Dashboard>
	fun getDashboardYaml(dashboardName: Dashboard.Name): Optional<String>

	/**
	 * Name of an application.
	 */
	data class Name(override val value: String) : StringWrapper
}
