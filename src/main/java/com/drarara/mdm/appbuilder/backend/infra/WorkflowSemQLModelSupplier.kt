/*
 * Builds workflow SemQL model data for a model edition and a set of data-authoring root entities,
 * and keeps results in a Guava loading cache. Each lookup is keyed on the current client id from
 * ClientIdStore, the edition and the root entity set, so different clients never share entries. On
 * a miss, the loader fetches the logical model, builds a data scope from the root entities, then
 * asks SemQLModelApplicationService for the model. A failure at either build step is logged and
 * stored as an empty Optional, which callers receive as null.
 */
package com.drarara.mdm.appbuilder.backend.infra

import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.datahub.runtime.workflow.service.semql.SemQLModelApplicationService
import com.drarara.datahub.runtime.workflow.service.semql.data.WorkflowSemQLModelData
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ClientId
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ClientIdStore
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.platform.md.core.runtime.DataScopeFactory
import org.slf4j.LoggerFactory
import java.util.Optional
import java.util.concurrent.TimeUnit

class WorkflowSemQLModelSupplier(
        private val logicalModelSupplier: LogicalModelSupplier
) : AppBuilderHelper {

    private val semQLModelApplicationService: SemQLModelApplicationService = SemQLModelApplicationService()

    private val logger = LoggerFactory.getLogger(WorkflowSemQLModelSupplier::class.java)

    /**
     * Data class equality makes two requests share an entry only when client, edition and root
     * entity set are all equal, and sets compare by contents regardless of order.
     */
    private data class CacheKey(
            val clientId: ClientId,
            val modelEditionId: ModelEditionId,
            val rootEntities: Set<DataAuthoringRootEntityDefinition>
    )

    /**
     * The builder is preset to at most 8 entries, expiring two minutes after last access, and is
     * handed to SystemProperties together with the property name before the loader is attached.
     */
    private val cache = SystemProperties.cacheBuilderSpecProperty(CACHE_SPEC_PROPERTY,
            CacheBuilder.newBuilder()
                    .maximumSize(DEFAULT_CACHE_MAX_SIZE)
                    .expireAfterAccess(DEFAULT_CACHE_EXPIRATION_TIME_MN, TimeUnit.MINUTES))
            .build(object : CacheLoader<CacheKey, Optional<WorkflowSemQLModelData>>() {
                override fun load(key: CacheKey): Optional<WorkflowSemQLModelData> {
                    val logicalModel = logicalModelSupplier.getLogicalModel(key.modelEditionId)
                    val dataScope = try {
                        DataScopeFactory().createDataScope(key.rootEntities.toSet(), logicalModel)
                    } catch (exception: Exception) {
                        // A data scope that cannot be built is logged and gives an empty result.
                        logger.info("Unable to build data scope for root entities ${key.rootEntities}", exception)
                        return Optional.empty()
                    }
                    // Guava loaders may not return null, so a null model and a thrown exception
                    // both become an empty Optional; that empty value stays cached until expiry or
                    // eviction, so repeating the same key does not retry the build.
                    return Optional.ofNullable(try {
                        semQLModelApplicationService.buildSemQLModel(logicalModel, logicalModel.targetDatabaseType.dialect, dataScope)
                    } catch (e: Exception) {
                        logger.info("Unable to build semQL model (is the dataScope valid?)", e)
                        null
                    })
                }
            })

    /**
     * A miss loads on the calling thread; an exception from getLogicalModel is not caught by the
     * loader and surfaces from this lookup wrapped by Guava.
     */
    fun getWorkflowSemQLModel(modelEditionId: ModelEditionId,
                              rootEntities: Set<DataAuthoringRootEntityDefinition>): WorkflowSemQLModelData? =
            cache[CacheKey(ClientIdStore.get(), modelEditionId, rootEntities)].orElse(null)

    companion object {
        private const val DEFAULT_CACHE_EXPIRATION_TIME_MN = 2L
        private const val DEFAULT_CACHE_MAX_SIZE = 8L

        private const val CACHE_SPEC_PROPERTY = "com.drarara.mdm.appbuilder.backend.services.infra.WorkflowSemQLModelSupplier"
    }
}
