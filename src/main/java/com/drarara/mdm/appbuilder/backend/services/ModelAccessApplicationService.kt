/*
 * Implements ModelAccessService by passing each call straight to InternalModelAccessService,
 * wrapped in a block from RepositoryAccessService. Loading the model, listing FCO keys, reading an
 * FCO and finding referencing paths run inside withReadAccess. Saving, deleting and renaming run
 * inside withWriteAccess. The base class receives the AccessApplicationService; this class adds no
 * logic of its own beyond choosing read or write per call.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.Performer
import com.drarara.mdm.appbuilder.backend.services.utils.RepositoryAccessService
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.platform.idm.service.access.AccessApplicationService

/**
 * accessApplicationService is not kept as a property here; only the superclass receives it.
 */
class ModelAccessApplicationService(
        accessApplicationService: AccessApplicationService,
        private val internalModelAccessService: InternalModelAccessService
) : RepositoryAccessService(accessApplicationService), ModelAccessService {

    /**
     * Expression bodies take their return types from the wrapped call, which must keep matching
     * the interface signatures.
     */
    override fun loadModel(modelEditionId: ModelEditionId) =
            withReadAccess { internalModelAccessService.loadModel(modelEditionId) }

    override fun saveModel(modelEditionId: ModelEditionId, model: Model, performer: Performer) =
            withWriteAccess { internalModelAccessService.saveModel(modelEditionId, model, performer) }

    override fun deleteModel(modelEditionId: ModelEditionId) =
            withWriteAccess { internalModelAccessService.deleteModel(modelEditionId) }

    override fun getFcoKeys(modelEditionId: ModelEditionId, collectionName: CollectionName) =
            withReadAccess { internalModelAccessService.getFcoKeys(modelEditionId, collectionName) }

    /**
     * T is given explicitly because the generic result cannot be inferred from the arguments
     * alone.
     */
    override fun <T : ModelObject> getFco(modelEditionId: ModelEditionId, collectionName: CollectionName, keyValue: KeyValue) =
            withReadAccess { internalModelAccessService.getFco<T>(modelEditionId, collectionName, keyValue) }

    /**
     * Renaming changes the stored FCO, so it needs write access like saving and deleting.
     */
    override fun renameObjectInFco(fcoRecord: FcoRecord, keyPath: Path, keyValue: KeyValue, performer: Performer) =
            withWriteAccess { internalModelAccessService.renameObjectInFco(fcoRecord, keyPath, keyValue, performer) }

    override fun getReferencingPaths(modelEditionId: ModelEditionId, referencedPath: Path, includeChildren: Boolean) =
            withReadAccess { internalModelAccessService.getReferencingPaths(modelEditionId, referencedPath, includeChildren) }

}
