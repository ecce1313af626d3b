/*
 * Builds logical models of model editions for SemQL validation and caches them per client and
 * edition. On a cache miss the loader opens a repository work unit and finds the root model by
 * name. It picks the edition by branch and edition id, then opens that edition's own work unit to
 * build the model. Both work units are closed before the result is cached.
 */
package com.drarara.mdm.appbuilder.backend.infra

import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache
import com.drarara.commons.mda.objmgr.PropFilter
import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ClientId
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ClientIdStore
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.platform.md.core.metadata.ModelDomain
import com.drarara.platform.md.core.runtime.LogicalModelFactory
import com.drarara.platform.md.core.workunit.ModelRealm
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.RootModel
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import java.util.concurrent.TimeUnit
import javax.sql.DataSource

/**
 * Cache layer for Logical model.
 */
class LogicalModelSupplier(
    private val mdaContextProvider: IRepositoryConfiguredMDAProvider,
    repositoryDataSource: DataSource
) : AppBuilderHelper {
    private val logicalModelFactory: LogicalModelFactory = LogicalModelFactory.lightFactory()

    /**
     * The default builder keeps at most 4 models and drops an entry 2 minutes after its last
     * access. That builder goes to SystemProperties.cacheBuilderSpecProperty together with the
     * property name.
     */
    private val cache: LoadingCache<CacheKey, IModel> = SystemProperties.cacheBuilderSpecProperty(
        CACHE_SPEC_PROPERTY,
        CacheBuilder.newBuilder()
            .maximumSize(DEFAULT_CACHE_MAX_SIZE)
            .expireAfterAccess(DEFAULT_CACHE_EXPIRATION_TIME_MN, TimeUnit.MINUTES)
    )
        .build(object : CacheLoader<CacheKey, IModel>() {
            // Guava does not cache a failed load, so the next request for the same key tries
            // again.
            override fun load(key: CacheKey): IModel {
                // use closes the repository work unit even on failure. The nested model work unit
                // is closed first.
                return repositoryWorkUnit(mdaContextProvider).use { rwu ->
                    val rootModels = rwu.getObjects(
                        RootModel::class.java,
                        PropFilter("Name", key.modelEditionId.modelName.value)
                    )
                    // first() throws NoSuchElementException when no root model has this name.
                    val rootModel = rootModels.first() as RootModel
                    val modelEdition = rootModel.getModelEdition(
                        key.modelEditionId.branchId.value,
                        key.modelEditionId.editionId.value
                    )
                    // An unknown branch or edition gives a null edition, and !! turns that into a
                    // NullPointerException.
                    modelWorkUnit(mdaContextProvider, modelEdition!!).use { mwu ->
                        // By the ID of the model design domain's own meta-model, which the work unit's objects use.
                        val model = ModelRealm.getModel(mwu, modelEdition.modelUUID)

                        logicalModelFactory.buildModel(
                            model, LogicalModelFactory.BuildType.SEMQL_VALIDATION,
                            key.modelEditionId.branchId.value, key.modelEditionId.editionId.value
                        )
                    }
                }
            }
        })

    fun getLogicalModel(modelEditionId: ModelEditionId): IModel {
        // The current client id is part of the key. Two clients asking for the same edition each
        // trigger their own load and hold separate entries.
        return cache[CacheKey(ClientIdStore.get(), modelEditionId)]
    }

    /**
     * Each call creates a new realm and work unit, which the caller must close.
     */
    private fun repositoryWorkUnit(mdaContextProvider: IRepositoryConfiguredMDAProvider): IWorkUnit =
        mdaContextProvider.mdaDomainManager.getDomain("com.drarara.mda.domain.repository")
            .realmFactory
            .createRealm("UNIQUE")
            .createWorkUnit(VALIDATION_TECHNICAL_USER)

    private fun modelWorkUnit(mdaContextProvider: IRepositoryConfiguredMDAProvider, modelEdition: ModelEdition): IWorkUnit =
        mdaContextProvider.mdaDomainManager.getRealm(ModelDomain.getRealmID(modelEdition))
            .createWorkUnit(VALIDATION_TECHNICAL_USER)

    /**
     * Data class equality makes two keys with equal client id and edition id hit the same cache
     * entry.
     */
    data class CacheKey(val clientId: ClientId, val modelEditionId: ModelEditionId)

    companion object {
        private const val VALIDATION_TECHNICAL_USER = "NG_VALIDATION"
        private const val DEFAULT_CACHE_EXPIRATION_TIME_MN: Long = 2
        private const val DEFAULT_CACHE_MAX_SIZE = 4.toLong()
        private const val CACHE_SPEC_PROPERTY = "com.drarara.mdm.appbuilder.backend.services.infra.LogicalModelFactory"

    }
}
