/*
 * Manages discovery data sources over a DAO, stamping each create or change with a date from a
 * date provider and a fresh revision id. Update and rename pass through an optimistic-locking
 * check: the caller's copy must carry the revision id now stored, or a conflict exception reports
 * who changed it last. Each successful update or rename replaces the revision id, so a copy read
 * before it is rejected on its next write.
 */
package com.drarara.mdm.discovery.core.impl

import com.drarara.commons.sql.time.DBCurrentDateProvider
import com.drarara.commons.util.time.CurrentDateProvider
import com.drarara.mdm.discovery.core.RevisionIdProvider
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSource
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceDao
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceRepository
import com.drarara.mdm.discovery.core.domain.RevisionId
import com.drarara.mdm.discovery.core.domain.YamlContent
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceAlreadyExistsException
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceConflictChangeException
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceDoesNotExistException
import javax.sql.DataSource

class DefaultDiscoveryDataSourceRepository(
    private val dao:DiscoveryDataSourceDao,
    private val currentDataProvider: CurrentDateProvider,
    private val revisionIdProvider: RevisionIdProvider
) : DiscoveryDataSourceRepository {

    /**
     * Builds both the date provider and the revision-id provider from the same JDBC data source
     * the repository is stored in.
     */
    constructor(
        dao: DiscoveryDataSourceDao,
        repositoryDataSource: DataSource
    ) : this(dao, DBCurrentDateProvider(repositoryDataSource), RevisionIdProvider(repositoryDataSource))

    override fun getAllDataSourceNames(): Set<String> = dao.getAllNames()

    override fun getAllDataSources(): Set<DiscoveryDataSource> = dao.getAll()

    @Throws(DiscoveryDataSourceDoesNotExistException::class)
    override fun getDataSource(name: String): DiscoveryDataSource = dao.get(name)
        ?: throw DiscoveryDataSourceDoesNotExistException(name)

    @Throws(DiscoveryDataSourceAlreadyExistsException::class)
    override fun createDataSource(
        name: String,
        yaml: YamlContent,
        creator: String
    ): DiscoveryDataSource {
        val existing = dao.get(name)
        if (null != existing) {
            // The exception carries the stored data source, not the caller's values.
            throw DiscoveryDataSourceAlreadyExistsException(existing)
        } else {
            val now = currentDataProvider.currentDate
            return DiscoveryDataSource(
                name,
                yaml,
                creator,
                now,
                revisionId = revisionIdProvider.nextRevisionId()
            ).also { dao.save(it) }
        }
    }

    /**
     * Deletes by name alone, and unlike update and rename it makes no revision check.
     */
    override fun deleteDataSource(dataSource: DiscoveryDataSource) {
        dao.delete(dataSource.name)
    }

    @Throws(DiscoveryDataSourceDoesNotExistException::class, DiscoveryDataSourceConflictChangeException::class)
    override fun updateDataSource(
        dataSource: DiscoveryDataSource,
        updator: String
    ): DiscoveryDataSource {
        // Starts from the stored row, so only content comes from the caller and every other field
        // stays as stored. For example, a caller holding revision r1 that matches the store saves
        // under a new revision r2, and another caller still holding r1 then gets a conflict.
        val newDdataSource = existingWithOptimisticLocking(dataSource.name, dataSource.revisionId).copy(
            content = dataSource.content,
            updator = updator,
            updateDate = currentDataProvider.currentDate,
            revisionId = revisionIdProvider.nextRevisionId()
        )
        dao.update(newDdataSource)
        return newDdataSource
    }

    @Throws(DiscoveryDataSourceDoesNotExistException::class, DiscoveryDataSourceConflictChangeException::class)
    override fun renameDataSource(
        dataSource: DiscoveryDataSource,
        newName: String,
        updator: String
    ) {
        val existing = existingWithOptimisticLocking(dataSource.name, dataSource.revisionId)
        // Renames the stored entry, then writes the updater, date and a new revision onto the copy
        // that carries newName. Content stays as stored and is not taken from the caller.
        dao.rename(existing, newName)
        dao.update(
            existing.copy(
                name = newName,
                updator = updator,
                updateDate = currentDataProvider.currentDate,
                revisionId = revisionIdProvider.nextRevisionId()
            )
        )
    }

    /**
     * Returns the stored data source for name when its revision id equals the caller's. Throws
     * DoesNotExist when nothing is stored and ConflictChange when the revisions differ.
     */
    private fun existingWithOptimisticLocking(name: String, revisionId: RevisionId) =
        dao.get(name)?.also {
            if (it.revisionId != revisionId) {
                // Reports the stored revision, updater and update date so the caller learns who
                // made the newer change.
                throw DiscoveryDataSourceConflictChangeException(it, it.revisionId, it.updator!!, it.updateDate!!)
            }
        } ?: throw DiscoveryDataSourceDoesNotExistException(name)
}
