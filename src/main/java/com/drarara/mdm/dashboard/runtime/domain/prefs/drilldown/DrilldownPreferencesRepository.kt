/*
 * Loads drilldown preferences through the generic preferences repository, then overrides the
 * export limits with values from the shared preference store.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesRepository
import com.drarara.platform.infra.data.DefaultPreferenceStore
import org.springframework.transaction.PlatformTransactionManager

open class DrilldownPreferencesRepository(
        transactionManager: PlatformTransactionManager,
        dao: DrilldownPreferencesDao,
        private val preferenceStore: DefaultPreferenceStore
) : PreferencesRepository<DrilldownPreferences, DrilldownPreferencesContext>(
        transactionManager,
        dao
) {

    /**
     * Stored limits are always replaced, so whatever limits were saved with the user's state never
     * reach the caller; only the store's CSV and Excel maximums do.
     */
    override fun getPreferences(context: DrilldownPreferencesContext): DrilldownPreferences {
        return super.getPreferences(context).copy(
                csvExportLimit = preferenceStore.getCSVExportMaxSize(),
                xlsxExportLimit = preferenceStore.getExcelExportMaxSize()
        )
    }
}
