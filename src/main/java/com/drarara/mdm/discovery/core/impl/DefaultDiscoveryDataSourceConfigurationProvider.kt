/*
 * Adapts stored discovery data sources into the configuration views that the profiling side asks
 * for. Each call reads the data source from the repository again and maps its inflated content
 * into the provider's own configuration types. Nothing is kept between calls, so a changed data
 * source shows up on the next request.
 */
package com.drarara.mdm.discovery.core.impl

import com.drarara.mdm.discovery.core.domain.DiscoveryDataSource
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceRepository
import com.drarara.mdm.discovery.core.profiling.DiscoveryDataSourceConfigurationProvider
import com.drarara.mdm.discovery.core.profiling.DiscoveryDataSourceConfigurationProvider.DataSourceConfiguration
import com.drarara.mdm.discovery.core.profiling.DiscoveryDataSourceConfigurationProvider.DataSourceTableConfiguration

class DefaultDiscoveryDataSourceConfigurationProvider(private val repository: DiscoveryDataSourceRepository) :
    DiscoveryDataSourceConfigurationProvider {

    override fun dataSourceNames(): List<String> = repository.getAllDataSources()
        .map { it.name }

    override fun dataSourceConfiguration(dataSourceName: String): DataSourceConfiguration {
        // Table names are the keys of the configured tables map, so only tables with an explicit
        // entry are listed.
        val configuration = dataSource(dataSourceName).inflatedContent
        return DataSourceConfiguration(
            configuration.platformDataSourceName,
            configuration.databaseType,
            DataSourceConfiguration.ProfilingOptions(configuration.profilingOptions.maxProcesses),
            configuration.tables.keys
        )
    }

    override fun dataSourceTableConfiguration(
        dataSourceName: String,
        tableName: String
    ): DataSourceTableConfiguration {
        // A table missing from the tables map falls back to TableConfiguration.DEFAULT instead of
        // failing. Any table name therefore yields a scheduling and profiling configuration.
        val config = dataSource(dataSourceName).inflatedContent.tables[tableName] ?: DiscoveryDataSource.DataSourceConfiguration.TableConfiguration.DEFAULT
        return DataSourceTableConfiguration(
            config.scheduled,
            config.cronExpression,
            DataSourceTableConfiguration.ProfilingOptions(
                config.profilingOptions.maxDistinctValues,
                config.profilingOptions.maxPatterns
            )
        )

    }

    private fun dataSource(name: String) = repository.getDataSource(name)
}
