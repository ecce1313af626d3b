/*
 * Wraps stored dashboard object records as a DashboardApp whose objects are parsed from YAML only
 * when first requested. The companion's create groups records by object type. For each record it
 * pairs the raw YAML text with a Lazy that parses it and applies the name, then hands these pairs
 * to the constructor. Name sets and YAML getters read only the stored strings, while object
 * getters force the Lazy, so parse errors surface at first access rather than at construction.
 */
package com.drarara.mdm.dashboard.runtime.domain.app

import com.google.common.collect.ImmutableListMultimap
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardAppInfo
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.FirstClassObject

import java.io.IOException
import java.util.Optional

/**
 * Each map value pairs a record's YAML text with the lazily parsed object built from that same
 * record.
 */
class LazyParsedDashboardApp(
    override val name: DashboardApp.Name,
    appInfo: Pair<String, Lazy<DashboardAppInfo>>,
    val dataSourceMap: Map<DashboardDataSource.Name, Pair<String, Lazy<DashboardDataSource>>>,
    val queryMap: Map<DashboardQuery.Name, Pair<String, Lazy<DashboardQuery>>>,
    val chartMap: Map<Chart.Name, Pair<String, Lazy<Chart>>>,
    val dashboardMap: Map<Dashboard.Name, Pair<String, Lazy<Dashboard>>>
) : DashboardApp {

    /**
     * Supplied to create and called with a record's YAML text and target class whenever that
     * object's Lazy is evaluated.
     */
    interface Parser {
        fun <T> parse(content: String, valueType: Class<T>): T
    }

    /**
     * Delegating to the Lazy parses the app info on the first read of this property. Kotlin's
     * default lazy caches the result, and a failed parse leaves it uninitialized, so the next read
     * parses again.
     */
    override val appInfo: DashboardAppInfo by appInfo.second

    override val appInfoYaml: String = appInfo.first

    override val dataSourceNames = dataSourceMap.keys
    /**
     * An unknown name gives an empty Optional. A known name forces the parse, and any exception
     * from the parser propagates out of this call.
     */
    override fun getDataSource(dataSourceName: DashboardDataSource.Name): Optional<DashboardDataSource> = Optional.ofNullable(dataSourceMap[dataSourceName]).map { it.second.value }
    /**
     * Reads only the stored text, so this works even when the YAML would fail to parse.
     */
    override fun getDataSourceYaml(dataSourceName: DashboardDataSource.Name): Optional<String> = Optional.ofNullable(dataSourceMap[dataSourceName]).map { it.first }

    override val queryNames = queryMap.keys
    override fun getQuery(queryName: DashboardQuery.Name): Optional<DashboardQuery> = Optional.ofNullable(queryMap[queryName]).map { it.second.value }
    override fun getQueryYaml(queryName: DashboardQuery.Name): Optional<String> = Optional.ofNullable(queryMap[queryName]).map { it.first }

    override val chartNames = chartMap.keys
    override fun getChart(chartName: Chart.Name): Optional<Chart> = Optional.ofNullable(chartMap[chartName]).map { it.second.value }
    override fun getChartYaml(chartName: Chart.Name): Optional<String> = Optional.ofNullable(chartMap[chartName]).map { it.first }

    override val dashboardNames = dashboardMap.keys
    override fun getDashboard(dashboardName: Dashboard.Name): Optional<Dashboard> = Optional.ofNullable(dashboardMap[dashboardName]).map { it.second.value }
    override fun getDashboardYaml(dashboardName: Dashboard.Name): Optional<String> = Optional.ofNullable(dashboardMap[dashboardName]).map { it.first }

    companion object {
        @JvmStatic
        fun create(
            parser: Parser,
            appName:DashboardApp.Name,
            recordsByObjectTypes: ImmutableListMultimap<DashboardObjectType, DashboardObjectRecord>
        ): LazyParsedDashboardApp {

            // first() throws NoSuchElementException when there is no APP_INFO record; any further
            // APP_INFO records are ignored.
            val appInfoRecord = recordsByObjectTypes[DashboardObjectType.APP_INFO].first()
                .let { it.yamlContent.toString() to it }

            return LazyParsedDashboardApp(
                appName,
                // The app info is always named after the app itself
                appInfoRecord.first to toLazy(parser, appInfoRecord.second, { DashboardAppInfo.Name(appName.value) }, DashboardAppInfo::class.java),
                getLazyMap(recordsByObjectTypes, parser, DashboardObjectType.DATA_SOURCE, DashboardDataSource::Name, DashboardDataSource::class.java),
                getLazyMap(recordsByObjectTypes, parser, DashboardObjectType.QUERY, DashboardQuery::Name, DashboardQuery::class.java),
                getLazyMap(recordsByObjectTypes, parser, DashboardObjectType.CHART, Chart::Name, Chart::class.java),
                getLazyMap(recordsByObjectTypes, parser, DashboardObjectType.DASHBOARD, Dashboard::Name, Dashboard::class.java)
                )
        }

        /**
         * Builds the Lazy without parsing. On evaluation it parses the record's YAML and returns
         * the result of withName, called with toName applied to the record's objectName. For app
         * info, toName ignores that argument and uses the app name.
         */
        private fun<V : FirstClassObject<V, Name>, Name> toLazy(parser: Parser, objectRecord:DashboardObjectRecord, toName:(String)->Name, type: Class<V>) : Lazy<V> =
            try {
                lazy {
                    parser.parse(objectRecord.yamlContent.toString(), type)
                        .withName(
                            toName(objectRecord.objectName)
                        )
                }
            } catch (e: IOException) {
                throw IllegalArgumentException("Error Parsing Runtime Dashboard Object: " + objectRecord, e)
            }

        /**
         * associateBy keeps the last record for a repeated key, so two QUERY records both named
         * "q1" leave one entry built from the later record. A type with no records yields an empty
         * map.
         */
        private fun<K, V: FirstClassObject<V,K>> getLazyMap(recordsByObjectTypes: ImmutableListMultimap<DashboardObjectType, DashboardObjectRecord>, parser: Parser, objectType:DashboardObjectType, makeKey:(String)->K, type: Class<V>) : Map<K, Pair<String, Lazy<V>>> =
            recordsByObjectTypes[objectType]
                .associateBy{ makeKey(it.objectName) }
                .mapValues {
                    // The YAML string is copied out now, while parsing waits until the Lazy is
                    // first read.
                    it.value.yamlContent.toString() to  toLazy(parser, it.value, makeKey, type)
                }
    }


}
