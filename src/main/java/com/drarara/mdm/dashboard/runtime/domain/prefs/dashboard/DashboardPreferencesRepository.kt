/*
 * Gives the generic preferences repository the dashboard preference and context types. The
 * transaction manager and dashboard DAO are passed unchanged to the base constructor.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesRepository
import org.springframework.transaction.PlatformTransactionManager

open class DashboardPreferencesRepository(
        transactionManager: PlatformTransactionManager,
        dao: DashboardPreferencesDao) : PreferencesRepository<DashboardPreferences, DashboardPreferencesContext>(
        transactionManager, dao)
