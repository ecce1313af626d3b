/*
 * Builds the data a dashboard REST resource needs: chart and query YAML keyed by name, and, for
 * each slicer, the queries that list its selectable values. makeSlicerQueries turns the supplied
 * parameter values and slicer states into per-chart lookups. It passes them through
 * makeTabSlicerQueries and makeSlicerAttributeQueries to get one AttributeDistinctValuesQuery per
 * authorized chart link, grouped by slicer name. makeSlicersData then runs those queries through a
 * SlicerDataProvider and pairs the results with every tab and global slicer. Charts, queries and
 * attributes are all resolved through RestApiDashboardAppAccess.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.data.slicer.AttributeDistinctValuesQuery
import com.drarara.mdm.dashboard.runtime.data.slicer.SlicerDataProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardBaseSlicer
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardChart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardParameter
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardSlicer
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardTab
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter

/**
 * Keys each chart element on any tab by its chart reference; toMap keeps the last YAML when two
 * elements share a reference.
 */
fun getCharts(appAccess: RestApiDashboardAppAccess, dashboard: Dashboard): Map<String, String> =
    dashboard.tabs
        .flatMap { tab -> tab.content.filterIsInstance<DashboardChart>().map {
            it.chart.value to appAccess.getChartYaml(dashboard, it)
        } }.toMap()

/**
 * Keys by the pivot query name, so charts sharing a query collapse to one entry, the last one
 * winning.
 */
fun getQueries(appAccess: RestApiDashboardAppAccess, dashboard: Dashboard): Map<String, String> =
    dashboard.tabs
        .flatMap { tab -> tab.content.filterIsInstance<DashboardChart>().map {
            val chart = appAccess.getChart(dashboard, it)
            chart.pivotQuery.query.value to appAccess.getDashboardQueryYaml(dashboard, it, chart)
        } }.toMap()


/**
 * Returns slicer name to the set of distinct-value queries for that slicer, covering tab slicers
 * and global slicers. Only links to charts in authorizedDashboardCharts produce queries.
 */
fun makeSlicerQueries(
    appAccess: RestApiDashboardAppAccess,
    slicerStates: List<Api.FilteredSlicersPayload.SlicerState>, dashboardParams: List<Api.FilteredSlicersPayload.DashboardValuedParameter>,
    authorizedDashboardCharts: List<DashboardChart>, dashboard: Dashboard
): Map<String, Set<AttributeDistinctValuesQuery>> {
    // If two valued parameters share a name, the later one wins.
    val parametersValueMap = dashboardParams.map { it.name to it }.toMap()

    // Pairs every chart link of every dashboard parameter with its supplied value. Links whose
    // parameter got no value are dropped. filterIsInstance then narrows the type so the third
    // element is non-null.
    val parameterTriples = dashboard.parameters.flatMap {
        param ->
        param.appliesTo
            .map { Triple(param, it, parametersValueMap[param.name]) }
            .filter { it.third != null }
            .filterIsInstance<Triple<DashboardParameter, DashboardParameter.ParameterChartLink, Api.FilteredSlicersPayload.DashboardValuedParameter>>()
    }

    // Keyed by dashboard chart name, to be looked up per chart element later.
    val dashboardChartToParametersValue = parameterTriples.groupBy { it.second.dashboardChartName }

    //Here, we want unique slicer states triplets: slicerName, values and filteredDashboardChart
    val dashboardChartToSlicerStates = slicerStates
        .flatMap {
                (slicerName, slicerValues) ->
            appAccess.getBaseSlicer(dashboard, slicerName)
                .appliesTo
                .map { Triple(slicerName, slicerValues, it) }
        }.toSet()
        .groupBy { it.third }
        .mapValues { slicerChartStatePair ->
            slicerChartStatePair.value.map { it.first to it.second }
        }

    val tabQueries = dashboard.tabs
        .flatMap {
                tab ->
            makeTabSlicerQueries(appAccess, authorizedDashboardCharts, dashboardChartToParametersValue, dashboardChartToSlicerStates, dashboard, tab)
        }

    // Both sides are sets of (slicer name, query), so identical pairs from a tab and from the
    // global list merge.
    val queriesAndNames = tabQueries union dashboard.globalSlicers
        .flatMap {
                slicer ->
            makeSlicerAttributeQueries(appAccess, authorizedDashboardCharts, dashboardChartToParametersValue, dashboardChartToSlicerStates, dashboard, slicer)
                .map { slicer.name to it }
        }
    // Groups by slicer name; one slicer linked to two authorized charts yields two queries in its
    // set.
    return queriesAndNames.groupBy { it.first }.mapValues {
        it.value.map {
                nameAndQuery -> nameAndQuery.second
        }.toSet()
    }
}

/**
 * Must receive the map from makeSlicerQueries. Every tab and global slicer gets an entry, even
 * when no query was built for it.
 */
fun makeSlicersData(
    slicerQueries: Map<String, Set<AttributeDistinctValuesQuery>>, slicerDataProvider: SlicerDataProvider,
    dashboard: Dashboard
): List<DashboardResource.GetDashboardDataResult.SlicerData> {
    // The provider's result is read as slicer name to values. A slicer missing from it gets an
    // empty set below.
    val slicerData = slicerDataProvider.querySlicersData(slicerQueries)

    val tabSlicers = dashboard.tabs
        .flatMap {
                tab ->
            getTabSlicers(tab)
        }
    // union keeps one copy of a slicer that compares equal in both lists.
    val dashboardSlicers = tabSlicers union dashboard.globalSlicers
    return dashboardSlicers.map {
        DashboardResource.GetDashboardDataResult.SlicerData(
            it.name,
            slicerData.getOrDefault(it.name, emptySet())
        )
    }

}

private fun getTabSlicers(tab: DashboardTab): List<DashboardSlicer> =
    tab.content.filterIsInstance<DashboardSlicer>()

/**
 * Same as the global-slicer path, applied to the slicers placed on one tab.
 */
private fun makeTabSlicerQueries(
    appAccess: RestApiDashboardAppAccess,
    authorizedDashboardCharts: List<DashboardChart>,
    dashboardChartToParametersValue: Map<String, List<Triple<DashboardParameter, DashboardParameter.ParameterChartLink, Api.FilteredSlicersPayload.DashboardValuedParameter>>>,
    dashboardChartToSlicerStates: Map<DashboardBaseSlicer.SlicerChartLink, List<Pair<String, List<String>>>>,
    dashboard: Dashboard,
    tab: DashboardTab
): Set<Pair<String, AttributeDistinctValuesQuery>> {
    val slicers = getTabSlicers(tab)
    return slicers.flatMap {
            slicer ->
        makeSlicerAttributeQueries(appAccess, authorizedDashboardCharts, dashboardChartToParametersValue, dashboardChartToSlicerStates, dashboard, slicer)
            .map { slicer.name to it }
    }.toSet()
}

/**
 * Builds one query per link whose chart is authorized. The query selects the link's attribute from
 * the chart's SQL under four filter groups combined with AND: chart filters, chart-element
 * filters, parameter values and other slicers' selections.
 */
private fun makeSlicerAttributeQueries(
    appAccess: RestApiDashboardAppAccess,
    authorizedDashboardCharts: List<DashboardChart>,
    dashboardChartToParametersValue: Map<String, List<Triple<DashboardParameter, DashboardParameter.ParameterChartLink, Api.FilteredSlicersPayload.DashboardValuedParameter>>>,
    dashboardChartToSlicerStates: Map<DashboardBaseSlicer.SlicerChartLink, List<Pair<String, List<String>>>>,
    dashboard: Dashboard,
    slicer: DashboardBaseSlicer
): Set<AttributeDistinctValuesQuery> {
    return slicer.appliesTo
        .filter { authorizedDashboardCharts.map { chart -> chart.name }.contains(it.dashboardChartName) }
        .map {
                slicerChartLink ->
            val dashboardChartElement = appAccess.getDashboardChartElement(dashboard, slicer.name, slicerChartLink)
            val chart = appAccess.getChart(dashboard, dashboardChartElement)
            val filterableAttributes = chart.pivotQuery.filterableAttributes
            val query = appAccess.getDashboardQuery(chart)
            val dataSource = appAccess.getDataSource(query)

            // Only chart filters on the slicer's own attribute are kept, so the slicer never
            // offers values the chart itself excludes.
            val queryFiltersFromChartFilters = QueryFilter.and(chart.filters.filter { it.attribute == slicerChartLink.queryAttribute }
                .map { it.toQueryFilter(appAccess.getQueryAttribute(query, it.attribute).dataType) })
            val queryFiltersFromDashboardChartFilters = QueryFilter.and(dashboardChartElement.filters.filter { it.attribute == slicerChartLink.queryAttribute }
                .map { it.toQueryFilter(appAccess.getQueryAttribute(query, it.attribute).dataType) })
            // Each applicable parameter becomes an In filter with a single value. Parameters whose
            // attribute is not in the pivot query's filterable attributes are skipped.
            val queryFiltersFromParameters = QueryFilter.and(
                dashboardChartToParametersValue.getOrDefault(dashboardChartElement.name, emptyList())
                    .filter { filterableAttributes.contains(it.second.queryAttribute) }
                    .map { dashboardParamValue ->
                        QueryFilter.In(
                            appAccess.getQueryAttribute(dashboard, dashboardParamValue.first, dashboardParamValue.second, dashboardChartElement, chart, query).dataType,
                            dashboardParamValue.second.queryAttribute, listOf(dashboardParamValue.third.value)
                        )
                    }
            )

            /*
            We want to exclude our slicer states, remove empty slicer states, and only keep those which the query's dashboard chart we are processing
            effectively dashboardChartToSlicerStates.minus(slicer.name)
             */
            val otherSlicerStates = dashboardChartToSlicerStates
                .mapValues { slicerToPairOfNameAndState -> slicerToPairOfNameAndState.value.filter { it.first != slicer.name } }
                .filter { dashboardToSlicerStates ->
                    dashboardToSlicerStates.key.dashboardChartName == slicerChartLink.dashboardChartName
                }
                .mapValues { it.value.filter { value -> value.second.isNotEmpty() } }

            // Example: slicer "region" on chart A, while slicer "year" holds ["2020"] on chart A.
            // This gives In(year, ["2020"]). Region's own state is excluded, so its list shows
            // every region still possible for 2020. Empty selections add no filter.
            val queryFiltersFromOtherSlicers =
                QueryFilter.and(otherSlicerStates.flatMap { slicerToPairOfNameAndState ->
                    slicerToPairOfNameAndState.value.map {
                        QueryFilter.In(appAccess.getQueryAttribute(query, slicerToPairOfNameAndState.key.queryAttribute).dataType, slicerToPairOfNameAndState.key.queryAttribute, it.second)
                    }
                })

            // The data type comes from the slicer-specific lookup, while the column name is taken
            // directly from the link.
            val attribute = appAccess.getQueryAttribute(dashboard, slicer, slicerChartLink, dashboardChartElement, chart, query)
            AttributeDistinctValuesQuery(
                slicerChartLink.queryAttribute,
                attribute.dataType,
                dataSource,
                query.sql,
                QueryFilter.and(queryFiltersFromChartFilters, queryFiltersFromDashboardChartFilters, queryFiltersFromParameters, queryFiltersFromOtherSlicers)
            )
        }.toSet()
}
