package com.drarara.mdm.dashboard.runtime.data.tx

import com.drarara.commons.util.lang.SystemProperties
import javax.sql.DataSource
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate

/**
 * A spring transaction template that suits the dashboard needs
 *
 * <p>Operations ran within this template are executed in a new transaction that is rolled back
 * at the end of it, so any data written during the operation is discarded.
 *
 * <p>The system property <code>mdm.dahsboard.data.useRolledbackTransactions</code> allows to disable
 * this behavior. It is also skipped when the data source does not support transactions.
 */
class RolledbackTransactionsTemplate(private val dataSource: DataSource) {
    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    fun <T> execute(action: () -> T): T {
        // The property is checked first, so when it is false no connection is opened just to probe
        // for transaction support, and the action runs with no transaction at all.
        if (!useDataTransactions()) {
            logger.debug("Not using data transactions for {}: useDataTransactions is false", dataSource)
            return action()
        } else if (!supportsTransactions(dataSource)) {
            logger.debug("Not using data transactions for {}: supportsTransactions is false", dataSource)
            return action()
        }
        logger.debug("Using rolledback transactions for {}.", dataSource)
        val txManager = DataSourceTransactionManager(dataSource)
        // REQUIRES_NEW suspends any transaction already bound to this data source, so the rollback
        // discards only what the action writes and leaves the caller's work alone.
        val txDef = DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW)
        return TransactionTemplate(txManager, txDef).execute { txStatus ->
            txStatus.setRollbackOnly()
            action()
        }!!
    }

    /**
     * System property mdm.dahsboard.data.useRolledbackTransactions
     */
    private fun useDataTransactions(): Boolean {
        return SystemProperties.booleanProp("mdm.dahsboard.data.useRolledbackTransactions", true)
    }

    private fun supportsTransactions(ds: DataSource): Boolean {
        // Opens and closes a connection on every call just to read the metadata flag.
        return ds.connection.use { conn -> conn.metaData.supportsTransactions() }
    }
}
