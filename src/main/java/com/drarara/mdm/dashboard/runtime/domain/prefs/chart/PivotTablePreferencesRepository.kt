/*
 * Binds the generic read and upsert logic to the pivot table DAO and types, adding no behaviour of
 * its own.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.chart

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesRepository
import org.springframework.transaction.PlatformTransactionManager

open class PivotTablePreferencesRepository(
    transactionManager: PlatformTransactionManager,
    dao: PivotTablePreferencesDao
) : PreferencesRepository<PivotTablePreferences, PivotTablePreferencesContext>(transactionManager, dao)
