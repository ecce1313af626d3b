/*
 * Renames a step instance's error, branch-instance list and user-task data to error,
 * branchInstances and userTask in JSON, dropping the Data suffix of the Kotlin property names.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData

abstract class StepInstanceDataMixin {

    @get:JsonProperty("error")
    abstract val errorData: FullWorkflowInstanceData.ErrorData

    @get:JsonProperty("branchInstances")
    abstract val branchInstancesData: List<FullWorkflowInstanceData.BranchInstanceData>

    @get:JsonProperty("userTask")
    abstract val userTaskData: FullWorkflowInstanceData.UserTaskData

}
