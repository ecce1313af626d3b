/*
 * Keeps the repositories and providers that a ChartResource needs. On each call it passes them, in
 * constructor order, to a new ChartResource. The only choice made per call is allowAllFilters,
 * which is passed through unchanged.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotalsProvider
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferencesRepository
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import com.drarara.mdm.platform.userprofile.UserProfileRepository

class ChartResourceFactory(
    private val userProfileRepository: UserProfileRepository,
    private val platformAuthorizationsProvider: PlatformAuthorizationsProvider,
    private val dashboardAppProvider: DashboardAppProvider,
    private val chartDataWithSubTotalsProvider: ChartDataWithSubTotalsProvider,
    private val pivotTablePreferencesRepository: PivotTablePreferencesRepository,
    private val drilldownResourceFactory: DrilldownResourceFactory
) {
    /**
     * allowAllFilters defaults to false, so callers that leave it out get it set to false. Each
     * call returns a separate ChartResource that shares the same collaborator instances.
     */
    fun getChartResource(allowAllFilters: Boolean = false): ChartResource {
        return ChartResource(
            userProfileRepository,
            platformAuthorizationsProvider,
            dashboardAppProvider,
            chartDataWithSubTotalsProvider,
            pivotTablePreferencesRepository,
            drilldownResourceFactory,
            allowAllFilters
        )
    }
}
