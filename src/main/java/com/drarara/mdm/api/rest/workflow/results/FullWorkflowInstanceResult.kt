package com.drarara.mdm.api.rest.workflow.results

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonUnwrapped

/**
 * Représente une instance de workflow étendue (contenant l'instance de workflow ainsi que la liste des instances d'étapes).
 */
data class FullWorkflowInstanceResult (
        @JsonUnwrapped
        val workflowInstanceResult: WorkflowInstanceResult,
        @JsonProperty("stepInstances")
        val stepInstances: List<StepInstanceResult>? = null
)
