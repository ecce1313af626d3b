/*
 * Stateless stub of NextGenModelAccessService: model and key reads return empty results, while
 * writes, deletes and single-FCO lookups throw UnsupportedOperationException.
 */
package com.drarara.platform.md.core.metadata

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.domain.Model

class FakeNextGenModelAccessService : NextGenModelAccessService {

    /**
     * Returns a new empty Model on every call, whatever name, branch or edition is passed.
     */
    override fun getModel(modelName: String, branchId: Long, editionId: Long): Model {
        return Model()
    }

    override fun putModel(modelName: String, branchId: Long, editionId: Long, model: Model, performer: String) {
        throw UnsupportedOperationException()
    }

    override fun deleteModel(modelName: String, branchId: Long, editionId: Long): Int {
        throw UnsupportedOperationException()
    }

    /**
     * Returns a fresh empty mutable set on each call, so callers find no FCO keys to iterate.
     */
    override fun getFcoKeys(modelName: String, branchId: Long, editionId: Long, collectionName: String): Set<String> {
        return mutableSetOf()
    }

    override fun <T : ModelObject> getFco(modelName: String, branchId: Long, editionId: Long, collectionName: String, keyValue: String): T {
        throw UnsupportedOperationException()
    }

}
