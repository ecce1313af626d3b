package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.Performer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.api.DecoratedPath
import com.drarara.mdm.metamodel.domain.Model

/**
 * Methods that change data (save, rename) take a Performer, but reads and delete do not. In getFco
 * the caller picks T, so the result is typed only as the caller asks.
 * ModelAccessApplicationService implements each read under withReadAccess and each change under
 * withWriteAccess.
 */
interface ModelAccessService {

    /**
     * Load the given [modelEditionId]
     */
    fun loadModel(modelEditionId: ModelEditionId): Model

    /**
     * Save the given [model] to its [modelEditionId]
     */
    fun saveModel(modelEditionId: ModelEditionId, model: Model, performer: Performer)

    /**
     * Delete the model in [modelEditionId]
     */
    fun deleteModel(modelEditionId: ModelEditionId): Int

    /**
     * Get the keys of all FCOs in a given [collectionName]
     */
    fun getFcoKeys(modelEditionId: ModelEditionId, collectionName: CollectionName): Set<KeyValue>

    /**
     * Get a specific FCO, which is identified by its key in a specific [collectionName]
     */
    fun <T : ModelObject> getFco(modelEditionId: ModelEditionId, collectionName: CollectionName, keyValue: KeyValue): T

    /**
     * Rename an object in a FCO specified in the [fcoRecord], specified by its [keyPath]
     */
    fun renameObjectInFco(fcoRecord: FcoRecord, keyPath: Path, keyValue: KeyValue, performer: Performer)

    /**
     * Get the paths that refer to the [referencedPath]
     *
     * @param includeChildren include paths that refer to the [referencedPath]'s children
     * @return a list of [DecoratedPath]s
     */
    fun getReferencingPaths(modelEditionId: ModelEditionId, referencedPath: Path, includeChildren: Boolean): List<DecoratedPath>
}
