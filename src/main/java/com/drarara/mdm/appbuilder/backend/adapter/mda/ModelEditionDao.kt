/*
 * Reads model editions stored under RootModel objects in the repository realm. Lookups go through
 * a single MdaObjectDao fixed to that type and realm.
 */
package com.drarara.mdm.appbuilder.backend.adapter.mda

import com.drarara.commons.mda.core.MDADomainManager
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.RootModel

class ModelEditionDao(domainManager: MDADomainManager) {

    private val mdaObjectDao = MdaObjectDao(domainManager, RepositoryRealm.REALM_ID, RootModel::class.java)

    /**
     * Flattens every root model into its branches, then every branch into its editions.
     */
    fun getAll(): Collection<ModelEdition> = mdaObjectDao.getAll().flatMap { it.modelBranches }.flatMap { it.modelEditions }

    /**
     * The model name is the root model's key; if no root model matches, the result is null.
     */
    operator fun get(modelName: ModelName, branchId: BranchId, editionId: EditionId) =
            mdaObjectDao.getByKey(modelName.value)?.getModelEdition(branchId.value, editionId.value)

}
