package com.drarara.mdm.discovery.core.profiling

import java.util.Date

/**
 * Status and table lists are keyed by the pair of data source name and table name, so at most one
 * profiling task runs per table.
 */
interface ProfilingService {

    /**
     * Notification method when a new [dataSourceName] configuration is created.
     */
    fun notifyDataSourceConfigurationCreated(dataSourceName: String)

    /**
     * Notification method when a [dataSourceName] configuration is deleted.
     */
    fun notifyDataSourceConfigurationDeleted(dataSourceName: String)

    /**
     * Notification method when a [dataSourceName] configuration has been modified and have impacts on
     * [modifiedTables].
     */
    fun notifyDataSourceConfigurationModified(dataSourceName: String, modifiedTables: Set<String>)

    /**
     * Notification method when a data source is renamed from [dataSourceName] to [newDataSourceName].
     * @throws ProfilingInProgressException if a profiling task is in progress.
     */
    @Throws(ProfilingInProgressException::class)
    fun renameDataSource(dataSourceName: String, newDataSourceName: String)

    /**
     * Submit a new profiling task if no profiling task is running for the specified [dataSourceName] and [tableName].
     * @throws ProfilingInProgressException if another profiling task already exist for the specified table.
     */
    @Throws(ProfilingInProgressException::class)
    fun submitProfiling(dataSourceName: String, tableName: String, tableConfiguration: String)

    /**
     * Cancel the running profiling task for the specified [dataSourceName] and [tableName].
     * @throws NoProfilingInProgressException if no task is running
     */
    @Throws(NoProfilingInProgressException::class)
    fun cancelProfiling(dataSourceName: String, tableName: String)

    /**
     * Delete the profile for the specified [dataSourceName] and [tableName].
     * @throws ProfilingInProgressException if a profiling task is in progress.
     */
    @Throws(ProfilingInProgressException::class)
    fun deleteProfile(dataSourceName: String, tableName: String)

    /**
     * Get the list of profiled tables for a given [dataSourceName].
     */
    fun getProfiledTables(dataSourceName: String): Set<String>

    /**
     * Get the status of profiling for a given [dataSourceName] and [tableName]
     */
    fun getProfilingState(dataSourceName: String, tableName: String): TableProfilingState

    class ProfilingInProgressException(message: String) : RuntimeException(message)

    class NoProfilingInProgressException(message: String) : RuntimeException(message)

    /**
     * Every field is a mutable var, and data-class equality covers all five, so a changed progress
     * value makes two states unequal.
     */
    data class TableProfilingState(

            var lastExecution: Date?,

            var rowCount: Int?,

            var status: TableProfilingStatus,

            var progress: Int?,

            var errorMessage: String?
    ) {
        /**
         * getProfilingState never returns null, so every table, profiled or not, must map to one
         * of these values.
         */
        enum class TableProfilingStatus {
            NONE,
            QUEUED,
            IN_PROGRESS,
            DONE,
            ERROR,
            CANCELING,
            CANCELED
        }
    }
}
