/*
 * Resolves a ModelEdition from the model name, branch id and edition id, then reads the Model from
 * the realm that ModelDomain gives for that edition. The model step reads the edition, so the
 * first mdaModel call runs both lookups in that order, and later calls reuse both results.
 */
package com.drarara.mdm.appbuilder.backend.adapter.mda

import com.drarara.commons.mda.core.MDADomainManager
import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.mdm.appbuilder.backend.core.MdaModelSupplier
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.platform.md.core.metadata.ModelDomain
import com.drarara.platform.md.domain.model.Model
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.RootModel
import java.util.NoSuchElementException

/**
 * Default implementation of MdaModelSupplier
 *
 * Very simple implementation : lazily load the raw model from modelEditionId on first access
*/
internal class CachingMdaModelSupplier(
    private val mdaDomainManager: MDADomainManager,
    private val modelEditionId: ModelEditionId
) : MdaModelSupplier {

    /**
     * The RootModel is found by its name key in the repository realm. A missing name throws
     * NoSuchElementException. If this block throws, the lazy value stays unset and the next access
     * runs the lookup again.
     */
    private val modelEdition : ModelEdition by lazy {
        val rootModelDao: MdaObjectDao<RootModel> = MdaObjectDao(mdaDomainManager, RepositoryRealm.REALM_ID, RootModel::class.java)

        (rootModelDao.getByKey(modelEditionId.modelName.value)
            ?: throw NoSuchElementException("No model with name ${modelEditionId.modelName}"))
            .getModelEdition(modelEditionId.branchId.value, modelEditionId.editionId.value)
    }

    /**
     * The Model's id is the root model's internal id, and its realm is the one ModelDomain gives
     * for the edition, so reading this value first resolves modelEdition.
     */
    private val model : Model by lazy {
        val modelId = modelEdition.modelBranch.rootModel.internalID
        val modelDao: MdaObjectDao<Model> = MdaObjectDao(mdaDomainManager, ModelDomain.getRealmID(modelEdition), Model::class.java)

        modelDao.getById(modelId!!)
            ?: throw NoSuchElementException("No model with id $modelId")
    }

    /**
     * Every call returns the same Model once it has loaded.
     */
    override fun mdaModel(): IDomainSubject =
        model
}
