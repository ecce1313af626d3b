package com.drarara.mdm.dashboard

import com.drarara.mdm.runtime.model.common.LogicalDataType
import java.util.Optional

/**
 * Public API to read dashboard and chart metadata.
 */
interface DashboardDomainService {

    /**
     * Returns `true` if the provided application defines at least one dashboard, charts or
     * parameters.
     *
     * @param name the FQN of the application to test.
     *
     * @return `true` if the application has some dashboard metadata defined.
     *
     * @throws DashboardMetadataAccessException if the application metadata can not be accessed.
     */
    fun containsDashboardApplication(name: String): Boolean

    /**
     * Returns `true` if the dashboard exists in the provided application.
     *
     * @param appName       the FQN of the application that must contain the dashboard.
     * @param dashboardName the name of the dashboard.
     *
     * @return `true` if the dashboard exists.
     *
     * @throws DashboardMetadataAccessException if the dashboard metadata can not be accessed.
     */
    fun containsDashboard(appName: String, dashboardName: String): Boolean

    /**
     * Returns `true` if the dashboard parameter exists in the provided dashboard.
     *
     * @param appName       the FQN of the application that must contain the dashboard.
     * @param dashboardName the name of the dashboard that must contain the parameter.
     * @param parameterName the name of the parameter.
     *
     * @return `true` if the parameter exists.
     *
     * @throws DashboardMetadataAccessException if the dashboard metadata can not be accessed.
     */
    fun containsDashboardParameter(
            appName: String, dashboardName: String, parameterName: String): Boolean

    /**
     * Returns `true` if the chart exists in the provided application.
     *
     * @param appName   the FQN of the application that must contain the chart.
     * @param chartName the name of the chart.
     *
     * @return `true` if the chart exists.
     *
     * @throws DashboardMetadataAccessException if the chart metadata can not be accessed.
     */
    fun containsChart(appName: String, chartName: String): Boolean

    /**
     * Returns `true` if the chart parameter exists in the provided chart.
     *
     * @param appName       the FQN of the application that must contain the chart.
     * @param chartName     the name of the chart that must contain the parameter.
     * @param parameterName the name of the parameter.
     *
     * @return `true` if the parameter exists.
     *
     * @throws DashboardMetadataAccessException if the chart metadata can not be accessed.
     */
    fun containsChartParameter(appName: String, chartName: String, parameterName: String): Boolean

    /**
     * Returns `true` if chart parameter can be filtered in a dashboard where the chart is seted in.
     *
     * @param appName       the FQN of the application that must contain the chart.
     * @param chartName     the name of the chart that must contain the parameter.
     * @param parameterName the name of the parameter.
     *
     * @return `true` if the parameter is filterable.
     *
     * @throws DashboardMetadataAccessException if the chart metadata can not be accessed.
     * @throws DashboardMetadataNoSuchObjectException if the chartParameterName does not exist in the
     * chart.
     */
    fun isChartParameterFilterable(
            appName: String, chartName: String, parameterName: String): Boolean

    /**
     * Returns `true` if the tab exists in the provided dashboard.
     *
     * @param appName       the FQN of the application that must contain the dashboard.
     * @param dashboardName the name of the dashboard that must contain the tab.
     * @param tabName       the name of the tab.
     *
     * @return `true` if the tab exists.
     *
     * @throws DashboardMetadataAccessException if the tab metadata can not be accessed.
     */
    fun containsDashboardTab(appName: String, dashboardName: String, tabName: String): Boolean

    /**
     * Returns the [LogicalDataType] to handle chart parameter values for the provided
     * metadata.
     *
     * @param appName       the FQN of the application that must contain the chart.
     * @param chartName     the name of the chart that must contain the parameter.
     * @param parameterName the name of the parameter.
     *
     * @return the data type of the chart parameter.
     */
    fun getChartParameterValueDataType(
            appName: String, chartName: String, parameterName: String): LogicalDataType

    /**
     * Returns the [LogicalDataType] to handle dashboard parameter values for the provided
     * metadata.
     *
     * @param appName       the FQN of the application that must contain the dashboard.
     * @param dashboardName the name of the dashboard that must contain the parameter.
     * @param parameterName the name of the parameter.
     *
     * @return the data type of the dashboard parameter.
     */
    fun getDashboardParameterValueDataType(
            appName: String, dashboardName: String, parameterName: String): LogicalDataType

    /**
     * Returns the platform role required to view the chart in the provided application.
     *
     * @param appName   the FQN of the application that must contain the chart.
     * @param chartName the name of the chart.
     *
     * @return an [Optional] containing the name of the required role, empty if the chart was not
     * found or if the role is not specified.
     */
    fun getChartRequiredRole(appName: String, chartName: String): Optional<String>

    /**
     * Returns the platform role required to view the dashboard in the provided application.
     *
     * @param appName       the FQN of the application that must contain the dashboard.
     * @param dashboardName the name of the dashboard.
     *
     * @return an [Optional] containing the name of the required role, empty if the dashboard was
     * not found or if the role is not specified.
     */
    fun getDashboardRequiredRole(appName: String, dashboardName: String): Optional<String>

    /**
     * Returns the label of the provided dashboard. If the label is null, the dashboard name
     * is returned.
     *
     * @param appName       the FQN of the application that must contain the dashboard.
     * @param dashboardName the name of the dashboard.
     *
     * @return the label of the dashboard.
     *
     * @throws DashboardMetadataNoSuchObjectException if the dashboard can not be found.
     */
    fun getDashboardLabel(appName: String, dashboardName: String): String

    /**
     * Exception specifically thrown when accessing the application metadata in order to
     * check dashboard-related metadata.
     */
    abstract class DashboardMetadataException : RuntimeException {

        /**
         * Creates a new instance of [DashboardMetadataException].
         *
         * @param message the message for the exception.
         */
        constructor(message: String) : super(message)

        /**
         * Creates a new instance of [DashboardMetadataException].
         *
         * @param message the message for the exception.
         * @param cause   the cause of the exception.
         */
        constructor(message: String, cause: Throwable) : super(message, cause)
    }

    /**
     * The application metadata can not be accessed.
     */
    class DashboardMetadataAccessException(message: String, cause: Throwable)
        : DashboardMetadataException(message, cause)

    /**
     * The metadata could not be parsed.
     */
    class DashboardMetadataParseFailedException(message: String, cause: Throwable)
        : DashboardMetadataException(message, cause)

    /**
     * The checked dashboard object can not be found in the application.
     */
    class DashboardMetadataNoSuchObjectException(message: String, vararg args: Any?)
        : DashboardMetadataException(String.format(message, *args))
}
