/*
 * Gives subclasses inTransaction, which runs a block inside a TransactionTemplate built on the
 * injected PlatformTransactionManager and returns the block's result.
 */
package com.drarara.mdm.appbuilder.backend.services.utils

import com.drarara.commons.util.lang.executeNonNull
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.support.TransactionTemplate

abstract class TransactionalService(private val platformTransactionManager: PlatformTransactionManager) {
    protected fun <T> inTransaction(stuff: () -> T): T {
        // A new template is built for each call, using the default transaction settings of the
        // Spring TransactionTemplate.
        return TransactionTemplate(platformTransactionManager).executeNonNull {
            stuff()
        }
    }
}
