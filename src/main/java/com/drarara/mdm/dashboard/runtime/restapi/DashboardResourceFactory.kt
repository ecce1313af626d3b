/*
 * Builds DashboardResource instances from the repositories, providers and nested resource
 * factories given at construction. Each call wires those same held dependencies into a fresh
 * resource, so the factory keeps no per-request state of its own.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.data.slicer.SlicerDataProvider
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard.DashboardPreferencesRepository
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import com.drarara.mdm.platform.userprofile.UserProfileRepository

class DashboardResourceFactory(
    private val userProfileRepository: UserProfileRepository,
    private val dashboardPreferencesRepository: DashboardPreferencesRepository,
    private val platformAuthorizationsProvider: PlatformAuthorizationsProvider,
    private val dashboardAppProvider: DashboardAppProvider,
    private val slicerDataProvider: SlicerDataProvider,
    private val chartResourceFactory: ChartResourceFactory,
    private val slicerPreferencesResourceFactory: SlicerPreferencesResourceFactory
) {

    /**
     * Returns a new DashboardResource on every call, passing the held dependencies in constructor
     * order; no instance is cached between calls.
     */
    fun getDashboardResource(): DashboardResource {
        return DashboardResource(userProfileRepository, dashboardPreferencesRepository, platformAuthorizationsProvider, dashboardAppProvider, slicerDataProvider, chartResourceFactory, slicerPreferencesResourceFactory)
    }

}
