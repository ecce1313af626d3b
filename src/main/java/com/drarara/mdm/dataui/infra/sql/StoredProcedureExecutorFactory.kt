/*
 * Builds a StoredProcedureExecutor for one data location by looking up that location's data source
 * and transaction manager through two providers. Each call creates a new executor, and both
 * lookups use the same location name, so the executor's nested transactions apply to its own data
 * source.
 */
package com.drarara.mdm.dataui.infra.sql

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

class StoredProcedureExecutorFactory(private val dataLocationDataSourceProvider: DataLocationDataSourceProvider,
                                     private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider) {

    fun createStoredProcedureExecutor(dataLocationName: DataLocationName): StoredProcedureExecutor {
        val dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName)
        val transactionManager = dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName)
        return StoredProcedureExecutor(dataSource, transactionManager)
    }
}
