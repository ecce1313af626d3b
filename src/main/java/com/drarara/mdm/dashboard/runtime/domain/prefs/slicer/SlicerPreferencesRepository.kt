package com.drarara.mdm.dashboard.runtime.domain.prefs.slicer

import com.drarara.mdm.dashboard.runtime.domain.prefs.PreferencesRepository
import org.springframework.transaction.PlatformTransactionManager

/**
 * Repository for SlicerPreferences
 */
open class SlicerPreferencesRepository(
    transactionManager: PlatformTransactionManager,
    dao: SlicerPreferencesDao
) : PreferencesRepository<SlicerPreferences, SlicerPreferencesContext>(transactionManager, dao)
