/*
 * Wraps another DiscoveryDataSourceRepository and keeps data sources by name in a Guava cache
 * whose entries expire after a set number of minutes without access. Reads go through the cache
 * and load from the wrapped repository on a miss. Writes go to the wrapped repository first and
 * then refresh or drop the cached entry. Name lists are never cached.
 */
package com.drarara.mdm.discovery.core.domain

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * Cache decorator for [DiscoveryDataSourceRepository]
 * @param repository is cached repository
 * @param evictionTimeMin is TTL in minutes of the cache
 */
class CachingDiscoveryDataSourceRepository(
        private val repository: DiscoveryDataSourceRepository,
        evictionTimeMin: Long)
    : DiscoveryDataSourceRepository {

    /**
     * Keyed by data source name; because expiry counts from the last access, an entry that keeps
     * being read never expires.
     */
    private val cache: Cache<String, DiscoveryDataSource> = CacheBuilder.newBuilder()
            .expireAfterAccess(evictionTimeMin, TimeUnit.MINUTES).build()

    override fun getAllDataSourceNames(): Set<String> {
        return repository.getAllDataSourceNames()
    }

    override fun getAllDataSources(): Set<DiscoveryDataSource> {
        // Names come fresh from the wrapped repository on each call, while each data source is
        // served from the cache and only missing ones are loaded.
        return repository.getAllDataSourceNames()
                .map { this.getDataSource(it) }
                .toSet()
    }

    override fun getDataSource(name: String): DiscoveryDataSource {
        try {
            // Guava wraps checked exceptions thrown by the loader in ExecutionException; the cause
            // is rethrown so callers see the repository's own exception.
            return this.cache.get(name) { repository.getDataSource(name) }
        } catch (e: ExecutionException) {
            throw e.cause!!
        }
    }

    override fun createDataSource(name: String, yaml: YamlContent, creator: String): DiscoveryDataSource {
        val dataSource = this.repository.createDataSource(name, yaml, creator)
        this.cache.put(name, dataSource)
        return dataSource
    }

    override fun deleteDataSource(dataSource: DiscoveryDataSource) {
        this.repository.deleteDataSource(dataSource)
        this.cache.invalidate(dataSource.name)
    }

    override fun updateDataSource(dataSource: DiscoveryDataSource, updator: String): DiscoveryDataSource {
        val updatedDataSource = this.repository.updateDataSource(dataSource, updator)
        this.cache.put(dataSource.name, updatedDataSource)
        return updatedDataSource
    }

    override fun renameDataSource(dataSource: DiscoveryDataSource, newName: String, updator: String) {
        this.repository.renameDataSource(dataSource, newName, updator)
        // Only the old name is dropped; the entry under the new name is loaded on its next read.
        this.cache.invalidate(dataSource.name)
    }
}
