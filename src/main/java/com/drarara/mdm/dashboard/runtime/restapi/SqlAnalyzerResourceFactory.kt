/*
 * Assembles SqlAnalyzerResource instances from injected authorization, dashboard app and JDBC data
 * source providers, plus a data set provider it creates itself.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.infra.sql.DefaultDataSetProvider
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider

public class SqlAnalyzerResourceFactory(
        private val authorizationsProvider: PlatformAuthorizationsProvider,
        private val dashboardAppProvider: DashboardAppProvider,
        private val dataSourceProvider: DashboardJdbcDataSourceProvider
) {
    /**
     * Created once with the factory and shared by every resource it builds.
     */
    private val dataSetProvider = DefaultDataSetProvider()

    /**
     * Builds a new resource on each read.
     */
    public val sqlAnalyzerResource: SqlAnalyzerResource
        get() =
            SqlAnalyzerResource(
                    authorizationsProvider,
                    dashboardAppProvider,
                    dataSetProvider,
                    dataSourceProvider)
}
