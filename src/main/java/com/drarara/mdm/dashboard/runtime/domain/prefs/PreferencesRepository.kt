/*
 * Reads preferences straight from the DAO and writes them as an upsert: insert is tried first, and
 * a DuplicateKeyException from it falls back to update. Each write goes to executeWith with its
 * own new TransactionTemplate, so the update does not share the failed insert's template, and the
 * Int returned is whichever DAO call succeeded.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs

import com.drarara.commons.util.lang.executeWith
import org.springframework.dao.DuplicateKeyException
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.TransactionTemplate

open class PreferencesRepository<P : Preferences, in C : PreferencesContext>(
    private val transactionManager: PlatformTransactionManager,
    private val dao: PreferencesDao<P, C>
) {

    open fun getPreferences(context: C): P {
        return dao.select(context)
    }

    open fun setPreferences(context: C, preferences: P): Int {
        return try {
            executeWith(TransactionTemplate(transactionManager)) { dao.insert(context, preferences) } as Int
        } catch (e: DuplicateKeyException) {
            executeWith(TransactionTemplate(transactionManager)) { dao.update(context, preferences) } as Int
        }
    }
}
