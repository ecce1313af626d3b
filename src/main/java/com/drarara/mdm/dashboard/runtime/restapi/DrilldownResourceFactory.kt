/*
 * Creates a DrilldownResource on each call from the preferences repository and query resource
 * factory it holds, sharing those instances across every resource it builds.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferencesRepository

class DrilldownResourceFactory(
    private val drilldownPreferencesRepository: DrilldownPreferencesRepository,
    private val queryResourceFactory: QueryResourceFactory
) {

    fun getDrilldownResource(): DrilldownResource {
        return DrilldownResource(drilldownPreferencesRepository, queryResourceFactory)
    }

}
