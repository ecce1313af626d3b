package com.drarara.mdm.discovery.core.domain

import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceAlreadyExistsException
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceConflictChangeException
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceDoesNotExistException

/**
 * A repository of [DiscoveryDataSource]
 */
interface DiscoveryDataSourceRepository {

    /**
     * Get all Data Source names
     * @return a set of names
     */
    fun getAllDataSourceNames(): Set<String>

    /**
     * Get all Data Source objects
     * @return a set of Data Sources
     */
    fun getAllDataSources(): Set<DiscoveryDataSource>

    /**
     * Get a Data Source
     * @param name the name of the Data Source
     * @return the Data Source
     * @throws DiscoveryDataSourceDoesNotExistException if it doesn't exist
     */
    @Throws(DiscoveryDataSourceDoesNotExistException::class)
    fun getDataSource(name: String): DiscoveryDataSource

    /**
     * Create a new Data Source
     * @param name the name of the new Data Source
     * @param yaml the yaml configuration
     * @param creator the creator user name
     * @return the created Data Source
     * @throws DiscoveryDataSourceAlreadyExistsException if a Data Source with this name already exists
     */
    @Throws(DiscoveryDataSourceAlreadyExistsException::class)
    fun createDataSource(name: String,
                                 yaml: YamlContent,
                                 creator: String): DiscoveryDataSource

    /**
     * Delete the specified Data Source
     * @param dataSource is deleted Data Source
     */
    fun deleteDataSource(dataSource: DiscoveryDataSource)

    /**
     * Update the specified Data Source
     * @param dataSource is the Data Source to update
     * @param updator is the updator user name
     * @return new updated Data Source
     */
    @Throws(DiscoveryDataSourceDoesNotExistException::class, DiscoveryDataSourceConflictChangeException::class)
    fun updateDataSource(dataSource: DiscoveryDataSource, updator: String): DiscoveryDataSource

    /**
     * Rename the specified data source
     * @param dataSource is the Data Source to rename
     * @param newName is the new the Data Source name
     * @param updator is the updator user name
     */
    @Throws(DiscoveryDataSourceDoesNotExistException::class, DiscoveryDataSourceConflictChangeException::class)
    fun renameDataSource(dataSource: DiscoveryDataSource, newName: String, updator: String)
}
