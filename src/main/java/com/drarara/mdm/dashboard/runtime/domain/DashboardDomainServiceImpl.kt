/*
 * Answers questions about dashboard metadata by reading DashboardApp objects from the injected
 * DashboardAppProvider, which is the only source used. The contains and filterable checks turn any
 * exception into false after a debug log, and the data type lookups fall back to
 * LogicalDataType.STRING in the same way. The role and label lookups go through
 * dashboardApplication and report problems as the DashboardDomainService exceptions. Chart
 * parameters are resolved through the chart's pivot query, which names a query in the same
 * application. Dashboard parameters are resolved through the dashboard charts their appliesTo
 * entries target.
 */
package com.drarara.mdm.dashboard.runtime.domain

import com.drarara.mdm.dashboard.DashboardDomainService
import com.drarara.mdm.dashboard.DashboardDomainService.DashboardMetadataAccessException
import com.drarara.mdm.dashboard.DashboardDomainService.DashboardMetadataNoSuchObjectException
import com.drarara.mdm.dashboard.DashboardDomainService.DashboardMetadataParseFailedException
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardChart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardParameter
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.runtime.model.common.LogicalDataType
import java.util.Optional
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class DashboardDomainServiceImpl(private val repository: DashboardAppProvider) : DashboardDomainService {
    private val logger: Logger = LoggerFactory.getLogger(javaClass)


    override fun containsDashboardApplication(name: String): Boolean {
        return try {
            // Membership depends on DashboardApp.Name equality for a Name built from the raw
            // string.
            repository.applicationNames.contains(DashboardApp.Name(name))
        } catch (e: Exception) {
            // Any failure while reading metadata, including one inside the provider, is logged at
            // debug level only and reported as absent.
            logger.debug("Impossible to read Dashboard Metadata", e)
            false
        }
    }

    override fun containsDashboard(appName: String, dashboardName: String): Boolean {
        try {
            val app = repository.getApplication(DashboardApp.Name(appName))
            // An absent application falls through to the shared false below.
            if (app.isPresent) {
                return app.get().dashboardNames.contains(Dashboard.Name(dashboardName))
            }
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
        }
        return false
    }

    override fun containsChart(appName: String, chartName: String): Boolean {
        try {
            val app = repository.getApplication(DashboardApp.Name(appName))
            if (app.isPresent) {
                return app.get().chartNames.contains(Chart.Name(chartName))
            }
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
        }
        return false
    }

    override fun containsDashboardTab(appName: String, dashboardName: String, tabName: String): Boolean {
        try {
            val app = repository.getApplication(DashboardApp.Name(appName))
            if (app.isPresent) {
                val dash = app.get().getDashboard(Dashboard.Name(dashboardName))
                if (dash.isPresent) {
                    // Tab names are compared as plain strings after unwrapping each name's value,
                    // while applications and dashboards are looked up by typed names.
                    return dash.get().tabs.map { it.name.value }.contains(tabName)
                }
            }
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
        }
        return false
    }

    override fun containsDashboardParameter(appName: String, dashboardName: String, parameterName: String): Boolean {
        try {
            val app = repository.getApplication(DashboardApp.Name(appName))
            if (app.isPresent) {
                val dash = app.get().getDashboard(Dashboard.Name(dashboardName))
                if (dash.isPresent) {
                    return dash.get().parameters.map { it.name.value }.contains(parameterName)
                }
            }
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
        }
        return false
    }

    override fun containsChartParameter(appName: String, chartName: String, parameterName: String): Boolean {
        try {
            val app = repository.getApplication(DashboardApp.Name(appName))
            if (app.isPresent) {
                val chart = app.get().getChart(Chart.Name(chartName))
                if (chart.isPresent) {
                    // The chart names its query through pivotQuery, so the parameter exists only
                    // if that query defines an attribute with this name.
                    val query = app.get().getQuery(chart.get().pivotQuery.query)
                    if (query.isPresent) {
                        return query.get().attributes.containsKey(QueryAttribute.Name(parameterName))
                    }
                }
            }
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
        }
        return false
    }

    override fun isChartParameterFilterable(appName: String, chartName: String, parameterName: String): Boolean {
        try {
            val application = repository.getApplication(DashboardApp.Name(appName))
            // Only the pivot query's filterable attribute set is consulted, so the query itself is
            // never loaded. A missing application or chart leaves the Optional empty and yields
            // false.
            return application
                .flatMap { it.getChart(Chart.Name(chartName)) }
                .map { it.pivotQuery.filterableAttributes.contains(QueryAttribute.Name(parameterName)) }
                .orElse(false)
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
            return false
        }
    }

    override fun getChartParameterValueDataType(
        appName: String,
        chartName: String,
        parameterName: String
    ): LogicalDataType {
        try {
            val app = repository.getApplication(DashboardApp.Name(appName))
            if (app.isPresent) {
                val chart = app.get().getChart(Chart.Name(chartName))
                if (chart.isPresent) {
                    val query = app.get().getQuery(chart.get().pivotQuery.query)
                    if (query.isPresent) {
                        // If the query lacks the attribute, the non-null assertion throws and the
                        // catch below returns the STRING default. A data type that
                        // toLogicalDataType rejects ends the same way.
                        val attribute = query.get().attributes[QueryAttribute.Name(parameterName)]!!
                        return toLogicalDataType(attribute.dataType)
                    }
                }
            }
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
        }
        // STRING is returned whenever the application, chart or query is missing, or any step
        // throws.
        return LogicalDataType.STRING
    }

    /**
     * Maps the three dashboard types onto runtime logical types, for example NUMBER becomes
     * DECIMAL. Any other value throws IllegalStateException, which the callers here catch and turn
     * into STRING.
     */
    private fun toLogicalDataType(dataType: DashboardDataType): LogicalDataType {
        return when (dataType) {
            DashboardDataType.DATETIME -> LogicalDataType.TIMESTAMP
            DashboardDataType.NUMBER -> LogicalDataType.DECIMAL
            DashboardDataType.TEXT -> LogicalDataType.STRING
            else -> throw IllegalStateException("Not supported $dataType")
        }
    }

    override fun getDashboardParameterValueDataType(
        appName: String,
        dashboardName: String,
        parameterName: String
    ): LogicalDataType {
        try {
            val app = repository.getApplication(DashboardApp.Name(appName))
            if (app.isPresent) {
                val dash = app.get().getDashboard(Dashboard.Name(dashboardName))
                if (dash.isPresent) {
                    // first throws when no parameter has this name, and the catch then yields the
                    // STRING default.
                    val param = dash.get().parameters.first { it.name.value == parameterName }
                    // Walks the tabs and their content in order, considering only DashboardChart
                    // elements, and returns the type from the first appliesTo pair whose dashboard
                    // chart name matches an element. Example: with the pair (region, salesChart)
                    // and a tab holding DashboardChart salesChart whose chart's pivot query
                    // defines region as NUMBER, the result is DECIMAL.
                    for (tab in dash.get().tabs) {
                        for (dashElement in tab.content) {
                            if (dashElement is DashboardChart) {
                                for ((queryAttribute, dashboardChartName) in param.appliesTo) {
                                    if (dashElement.name == dashboardChartName) {
                                        val chart = app.get().getChart(dashElement.chart)
                                        if (chart.isPresent) {
                                            val query = app.get().getQuery(chart.get().pivotQuery.query)
                                            if (query.isPresent) {
                                                val attribute = query.get().attributes[queryAttribute]!!
                                                return toLogicalDataType(attribute.dataType)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.debug("Impossible to read Dashboard Metadata", e)
        }
        return LogicalDataType.STRING
    }

    /**
     * A failure inside the provider becomes DashboardMetadataAccessException, and an unknown
     * application becomes DashboardMetadataNoSuchObjectException. Callers invoke it before their
     * own try blocks, so these exceptions reach them without further wrapping.
     */
    private fun dashboardApplication(appName: String): DashboardApp {
        val application: Optional<DashboardApp>
        try {
            application = repository.getApplication(DashboardApp.Name(appName))
        } catch (e: Exception) {
            throw DashboardMetadataAccessException("Unable to access dashboard metadata", e)
        }
        return application.orElseThrow {
            DashboardMetadataNoSuchObjectException(
                "Application $appName not found"
            )
        }
    }

    override fun getChartRequiredRole(appName: String, chartName: String): Optional<String> {
        val app = dashboardApplication(appName)
        try {
            val chart = app.getChart(Chart.Name(chartName))
            if (!chart.isPresent) {
                throw DashboardMetadataNoSuchObjectException(
                    "Chart $chartName not found in application $appName"
                )
            }
            val requiredRole = chart.get().requiredRole
            // A null role and an empty role both mean that no role is required.
            return if (requiredRole.isNullOrEmpty()) Optional.empty() else Optional.of(requiredRole)
        } catch (e: Exception) {
            throw DashboardMetadataParseFailedException(
                "Error while parsing Chart $chartName", e
            )
        }
    }

    override fun getDashboardRequiredRole(appName: String, dashboardName: String): Optional<String> {
        val app = dashboardApplication(appName)
        try {
            val dashboard = app.getDashboard(Dashboard.Name(dashboardName))
            if (!dashboard.isPresent) {
                throw DashboardMetadataNoSuchObjectException(
                    "Dashboard $dashboardName not found in application $appName"
                )
            }
            val requiredRole = dashboard.get().requiredRole
            return if (requiredRole.isNullOrEmpty()) Optional.empty() else Optional.of(requiredRole)
        } catch (e: Exception) {
            throw DashboardMetadataParseFailedException(
                "Error while parsing Dashboard $dashboardName", e
            )
        }
    }

    override fun getDashboardLabel(appName: String, dashboardName: String): String {
        val app = dashboardApplication(appName)
        // There is no try block here, so an exception from getDashboard propagates unchanged, and
        // only an empty result is translated into a not-found exception.
        val dashboard = app.getDashboard(Dashboard.Name(dashboardName))
        return dashboard.map { it.label }.orElseThrow {
            DashboardMetadataNoSuchObjectException(
                "Dashboard $dashboardName not found in application $appName"
            )
        }
    }
}
