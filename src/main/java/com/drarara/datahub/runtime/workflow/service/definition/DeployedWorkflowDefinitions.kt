/*
 * Loads the workflow definitions for a data location. It resolves the location's logical model to
 * a model edition id, then reads that edition's records through an upgrading repository. This
 * class keeps no cache: every call goes back to the provider and the repository, and definitionOf
 * searches the full list each time.
 */
package com.drarara.datahub.runtime.workflow.service.definition

import com.drarara.datahub.runtime.workflow.service.WorkflowDefinitionNotFoundException
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.FcoRepository
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.upgrade.UpgraderFcoRepository
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * The workflow definitions of the model edition deployed in a data location: the first-class
 * objects of its `workflowDefinitions` collection, read with the metamodel's serializer and
 * upgraded to the current metamodel version.
 */
@OptIn(ExperimentalSerializationApi::class)
class DeployedWorkflowDefinitions(
    private val dataLocationLogicalModelProvider: DataLocationLogicalModelProvider,
    fcoRepository: FcoRepository
) {
    /**
     * This one serializer instance is shared by the upgrading repository and by the
     * deserialization in definitionsOf.
     */
    private val serializer = ModelObjectSerializer()

    private val upgradingRepository = UpgraderFcoRepository(fcoRepository, serializer)

    fun definitionsOf(dataLocationName: String): List<WorkflowDefinition> {
        // The model's name, branch id and edition id together build the ModelEditionId whose
        // collection is read.
        val model = dataLocationLogicalModelProvider.getLogicalModel(DataLocationName.valueOf(dataLocationName))
        val editionId = ModelEditionId(ModelName(model.name), BranchId(model.modelID.modelBranchID),
            EditionId(model.modelID.modelEditionID))
        // withDefinition = true asks for each record's definition, which is deserialized by its
        // stored type name. A record of another type would fail the cast with ClassCastException.
        return upgradingRepository.getFcoRecordCollection(editionId, COLLECTION, withDefinition = true)
            .map { serializer.deserialize(it.type.value, it.definition()) as WorkflowDefinition }
    }

    /**
     * If two definitions share a name, find returns the first one in list order.
     */
    fun definitionOf(dataLocationName: String, workflowName: String): WorkflowDefinition =
        definitionsOf(dataLocationName).find { it.name == workflowName }
            ?: throw WorkflowDefinitionNotFoundException("Workflow '$workflowName' is not deployed in data location '$dataLocationName'")

    /**
     * Holds the name of the collection that definitionsOf reads.
     */
    private companion object {
        val COLLECTION = CollectionName("workflowDefinitions")
    }
}
