/*
 * Keeps the four collaborators a QueryResource needs and hands them to it.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.fasterxml.jackson.databind.ObjectMapper
import com.drarara.mdm.dashboard.runtime.data.query.QueryDataProvider
import com.drarara.mdm.dashboard.runtime.data.query.export.QueryDataExportService
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider

class QueryResourceFactory(
    private val dashboardAppProvider: DashboardAppProvider,
    private val queryDataProvider: QueryDataProvider,
    private val queryDataExportService: QueryDataExportService,
    private val objectMapper: ObjectMapper
) {
    /**
     * Builds a new QueryResource on every call, but all of them share this factory's provider,
     * export service and mapper instances.
     */
    fun getQueryResource() = QueryResource(
        dashboardAppProvider,
        queryDataProvider,
        queryDataExportService,
        objectMapper)
}
