/*
 * Contract for reading, writing and deleting models and reading their FCOs, with every call
 * addressed by model name, branch id and edition id.
 */
package com.drarara.platform.md.core.metadata

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.domain.Model

interface NextGenModelAccessService {

    fun getModel(modelName: String, branchId: Long, editionId: Long): Model

    fun putModel(modelName: String, branchId: Long, editionId: Long, model: Model, performer: String)

    fun deleteModel(modelName: String, branchId: Long, editionId: Long): Int

    fun getFcoKeys(modelName: String, branchId: Long, editionId: Long, collectionName: String): Set<String>

    /**
     * The caller chooses the ModelObject subtype returned for the FCO at keyValue in
     * collectionName.
     */
    fun <T : ModelObject> getFco(modelName: String, branchId: Long, editionId: Long, collectionName: String, keyValue: String): T
}
