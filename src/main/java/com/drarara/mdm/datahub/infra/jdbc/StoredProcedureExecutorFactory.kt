/*
 * Builds a StoredProcedureExecutor for a named data location from that location's data source and
 * transaction manager, each supplied by its own provider.
 */
package com.drarara.mdm.datahub.infra.jdbc

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

class StoredProcedureExecutorFactory(
        private val dataLocationDataSourceProvider: DataLocationDataSourceProvider,
        private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider
) {


    /**
     * Each call creates a new executor; both lookups use the same location name.
     */
    fun createStoredProcedureExecutor(dataLocationName: DataLocationName): StoredProcedureExecutor {
        val dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName)
        val transactionManager = dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName)
        return StoredProcedureExecutor(dataSource, transactionManager)
    }
}
