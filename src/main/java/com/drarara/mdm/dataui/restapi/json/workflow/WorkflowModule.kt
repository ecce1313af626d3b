/*
 * Bundles the workflow JSON mixins into one Jackson module. Registering it on an ObjectMapper
 * applies the renames, flattening, subtype tagging and ID serializers to the workflow data classes
 * without annotating those classes themselves. Setup runs when the module is registered, so the
 * mapper must register it before it serializes any of these types.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.core.Version
import com.fasterxml.jackson.databind.Module
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.definition.data.StepData
import com.drarara.datahub.runtime.workflow.service.definition.data.WorkflowDefinitionData
import com.drarara.datahub.runtime.workflow.service.history.data.HistoryEntryData
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData

class WorkflowModule : Module() {
    /**
     * Reports the class's simple name, WorkflowModule, as the module name.
     */
    override fun getModuleName(): String = this::class.java.simpleName

    override fun version(): Version = Version.unknownVersion()

    override fun setupModule(context: Module.SetupContext) {
        // Each call pairs a target class with the mixin whose annotations Jackson applies as if
        // they were declared on that class, and a class not listed here keeps its default
        // serialization.
        context.setMixInAnnotations(HistoryEntryData::class.java, HistoryEntryDataMixin::class.java)
        context.setMixInAnnotations(WorkflowInstanceId::class.java, WorkflowInstanceIdMixin::class.java)
        context.setMixInAnnotations(StepInstanceId::class.java, StepInstanceIdMixin::class.java)
        context.setMixInAnnotations(FullWorkflowInstanceData::class.java, FullWorkflowInstanceDataMixin::class.java)
        context.setMixInAnnotations(FullWorkflowInstanceData.StepInstanceData::class.java, StepInstanceDataMixin::class.java)
        context.setMixInAnnotations(FullWorkflowInstanceData.BranchInstanceData::class.java, BranchInstanceDataMixin::class.java)
        context.setMixInAnnotations(WorkflowInstanceData::class.java, WorkflowInstanceDataMixin::class.java)
        context.setMixInAnnotations(WorkflowDefinitionData::class.java, WorkflowDefinitionMixin::class.java)
        context.setMixInAnnotations(StepData::class.java, StepDataMixin::class.java)

    }
}
