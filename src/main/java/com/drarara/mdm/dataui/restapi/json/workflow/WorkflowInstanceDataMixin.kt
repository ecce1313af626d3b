/*
 * Writes a workflow instance's current root step info under currentRootStepInfo, dropping the Data
 * suffix of the property.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData

abstract class WorkflowInstanceDataMixin {

    @get:JsonProperty("currentRootStepInfo")
    abstract val currentRootStepInfoData: WorkflowInstanceData.CurrentRootStepInfoData
}
