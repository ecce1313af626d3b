/*
 * Names a workflow definition's step collection steps in JSON, dropping the Data suffix.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.datahub.runtime.workflow.service.definition.data.StepData

abstract class WorkflowDefinitionMixin {

    @get:JsonProperty("steps")
    abstract val stepsData: Collection<StepData>

}
