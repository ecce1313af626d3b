/*
 * Supplies dashboard applications by name and lists the names of those available.
 */
package com.drarara.mdm.dashboard.runtime.domain

import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp
import java.util.Optional

interface DashboardAppProvider {
    val applicationNames: Set<DashboardApp.Name>

    fun getApplication(applicationName: DashboardApp.Name): Optional<DashboardApp>
}
