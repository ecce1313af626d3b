/*
 * Adapts the NextGenModelAccessService contract, which takes plain strings and longs, to
 * InternalModelAccessService, which works with typed wrappers. Each public method first converts
 * the name, branch and edition triple into one ModelEditionId and wraps any other plain arguments
 * before it delegates. getModel is the only method that does more than pass calls through: after
 * loading, it runs ModelReferenceResolver over the returned instance, so callers get the model
 * with its keyed references already filled in.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.platform.md.core.metadata.NextGenModelAccessService

class ModelAccessServiceImpl(
    private val internalModelAccessService: InternalModelAccessService,
    private val modelReferenceResolver: ModelReferenceResolver
) : NextGenModelAccessService {

    /**
     * The reference pass runs after the load and before the return, and works in place on the same
     * Model instance that is returned.
     */
    override fun getModel(modelName: String, branchId: Long, editionId: Long): Model {
        val modelEditionId = modelEditionId(modelName, branchId, editionId)
        val model = internalModelAccessService.loadModel(modelEditionId)

        // Failures while looking up a single reference are logged and skipped inside the resolver,
        // so an unresolvable reference does not stop the model from being returned.
        modelReferenceResolver.resolveReferences(modelEditionId, model)
        return model
    }

    /**
     * The performer string is wrapped as a Username, and nothing is returned to the caller.
     */
    override fun putModel(modelName: String, branchId: Long, editionId: Long, model: Model, performer: String) {
        internalModelAccessService.saveModel(
            modelEditionId = modelEditionId(modelName, branchId, editionId),
            model = model,
            performer = Username(performer)
        )
    }

    override fun deleteModel(modelName: String, branchId: Long, editionId: Long): Int {
        // Passes through the Int returned by the internal delete unchanged.
        return internalModelAccessService.deleteModel(modelEditionId = modelEditionId(modelName, branchId, editionId))
    }

    override fun getFcoKeys(modelName: String, branchId: Long, editionId: Long, collectionName: String): Set<String> {
        return internalModelAccessService.getFcoKeys(
            modelEditionId = modelEditionId(modelName, branchId, editionId),
            collectionName = CollectionName(collectionName)
        ).map(KeyValue::value).toSet()
    }

    /**
     * T is chosen by the caller and is not checked here; the internal generic getFco result is
     * returned as T.
     */
    override fun <T : ModelObject> getFco(
        modelName: String,
        branchId: Long,
        editionId: Long,
        collectionName: String,
        keyValue: String
    ): T {
        return internalModelAccessService.getFco(
            modelEditionId = modelEditionId(modelName, branchId, editionId),
            collectionName = CollectionName(collectionName),
            keyValue = KeyValue(keyValue)
        )
    }


    /**
     * Every public method builds its ModelEditionId through this method, so all of them convert
     * the identity triple the same way.
     */
    private fun modelEditionId(modelName: String, branchId: Long, editionId: Long): ModelEditionId {
        return ModelEditionId(
            modelName = ModelName(modelName),
            branchId = BranchId(branchId),
            editionId = EditionId(editionId),
        )
    }
}
