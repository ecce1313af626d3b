package com.drarara.mdm.api.rest.workflow.results

import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigInteger

/**
 * Représente le résultat du lancement d'une instance d'un workflow (contient les identifiants du lancement).
 */
data class StartWorkflowInstanceResult (
        @JsonProperty("workflowInstances")
        val workflowInstances: Collection<StartedWorkflowInstance> = emptyList()
) {
    /**
     * One entry of workflowInstances; a BigInteger id keeps values beyond the Long range exact in
     * JSON.
     */
    data class StartedWorkflowInstance (
            @JsonProperty("workflowInstanceId")
            val workflowInstanceId: BigInteger
    )
}
