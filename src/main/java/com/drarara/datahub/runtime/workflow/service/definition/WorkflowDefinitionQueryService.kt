package com.drarara.datahub.runtime.workflow.service.definition

import com.drarara.datahub.runtime.workflow.service.definition.data.WorkflowDefinitionData
import java.util.Locale

/**
 * Reads the workflow definitions deployed in a data location, labelled in the given locale.
 */
interface WorkflowDefinitionQueryService {

    fun deployedWorkflowDefinitionsDataOfDataLocation(dataLocationName: String, locale: Locale): Collection<WorkflowDefinitionData>

    /**
     * @throws com.drarara.datahub.runtime.workflow.service.WorkflowDefinitionNotFoundException when no such workflow is deployed
     */
    fun deployedWorkflowDefinitionDataOfName(dataLocationName: String, workflowName: String, locale: Locale): WorkflowDefinitionData
}
