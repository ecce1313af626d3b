/*
 * Renames the step-instance list of a branch-instance data object so it appears in JSON as
 * stepInstances.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData

abstract class BranchInstanceDataMixin {

    @get:JsonProperty("stepInstances")
    abstract val stepInstancesData: List<FullWorkflowInstanceData.StepInstanceData>
}
