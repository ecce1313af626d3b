/*
 * Shapes a full workflow instance's JSON: its embedded workflow instance data is flattened into
 * the same object instead of nesting, and its step-instance list is named stepInstances.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonUnwrapped
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData

abstract class FullWorkflowInstanceDataMixin {

    @get:JsonUnwrapped
    abstract val workflowInstanceData: WorkflowInstanceData

    @get:JsonProperty("stepInstances")
    abstract val stepInstancesData: List<FullWorkflowInstanceData.StepInstanceData>
}
