package com.drarara.mdm.appbuilder.backend.adapter.mda

import com.drarara.commons.mda.core.MDADomainManager
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.RootModel

class ModelEditionDao(domainManager: MDADomainManager) {

    private val mdaObjectDao = MdaObjectDao(domainManager, RepositoryRealm.REALM_ID, RootModel::class.java)

    fun getAll(): Collection<ModelEdition> = mdaObjectDao.getAll().flatMap { it.modelBranches }.flatMap { it.modelEditions }

    operator fun get(modelName: String, branchId: Long, editionId: Long) =
            mdaObjectDao.getByKey(modelName)?.getModelEdition(branchId, editionId)

}
