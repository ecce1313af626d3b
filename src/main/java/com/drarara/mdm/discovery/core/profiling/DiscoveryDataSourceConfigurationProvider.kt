/*
 * Defines the contract that profiling uses to read discovery data source settings. A data source
 * has one configuration holding its platform name, database type, process limit and table names,
 * and each table has its own schedule flag, cron expression and distinct-value and pattern limits.
 * The table-level limits can be written out as YAML.
 */
package com.drarara.mdm.discovery.core.profiling

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.discovery.core.YamlStringMapper
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceDoesNotExistException

/**
 * Provides discovery data sources configuration for profiling.
 */
interface DiscoveryDataSourceConfigurationProvider {

    fun dataSourceNames(): List<String>

    /**
     * Returns the configuration for the data source with specified name.
     */
    @Throws(DiscoveryDataSourceDoesNotExistException::class)
    fun dataSourceConfiguration(dataSourceName: String): DataSourceConfiguration

    /**
     * Returns table's configuration.
     */
    @Throws(DiscoveryDataSourceDoesNotExistException::class)
    fun dataSourceTableConfiguration(dataSourceName: String, tableName: String): DataSourceTableConfiguration

    /**
     * Generated equals compares all four properties, and Set equality ignores order, so
     * configurations listing the same tables in a different order are equal.
     */
    data class DataSourceConfiguration(
            /** Platform data source name */
            val platformDataSourceName: String,
            val databaseType: DBType,
            val profilingOptions: ProfilingOptions,
            val tableNames: Set<String>
    ) {
        data class ProfilingOptions(
            val maxProfilingProcesses: Int
        )
    }

    data class DataSourceTableConfiguration(
        val scheduled: Boolean,
        val cronExpression: String,
        val profilingOptions: ProfilingOptions
    ) {
        /**
         * Shares its simple name with the data-source-level ProfilingOptions above, so outside
         * code must qualify it with its enclosing class to tell the two apart.
         */
        data class ProfilingOptions(
                val maxDistinctValues: Int,
                val maxPatterns: Int
        ) {
            /**
             * Serializes these options as YAML.
             */
            fun asYaml(): String =
                    YamlStringMapper.write(this)
        }
    }
}
