/*
 * Checks that a start-workflow action's property names a start event of the workflow the same
 * action refers to. The model edition and workflow name come from the action. The workflow
 * definition is loaded by that name from the edition's "workflowDefinitions". The names of its
 * StartEvent steps are then compared with the property value, and a message is added on a
 * mismatch. A null property value returns an empty report.
 */
package com.drarara.platform.md.validation.validators

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.commons.mda.validation.AbstractPropDefValidator
import com.drarara.commons.validation.IValidationContext
import com.drarara.commons.validation.ValidationReport
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory
import com.drarara.platform.md.domain.model.StartWorkflowAction
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction
import com.drarara.platform.md.validation.messages.ModelValidationMessage

class WorkflowStartEventNameValidator : AbstractPropDefValidator() {

    override fun validate(subject: Any, validationContext: IValidationContext): ValidationReport {
        subject as IDomainSubject
        val reports = ValidationReport()
        val nextGenModelAccessService = ModelValidationContextFactory.getNextGenModelAccessService(validationContext)
        // The workflow name read here is the action's own, not the validated property; the
        // property is read separately below.
        val (modelEditionId, workflowName) = when (subject) {
            is StartWorkflowAction -> Pair(subject.application.model.modelEditionId, subject.workflowName)
            is StartWorkflowEntityAction -> Pair(subject.actionSet.entity.model.modelEditionId, subject.workflowName)
            else -> error("${subject::class}: unexpected object type")
        }
        val startEventName = getPropValue<String>(subject)
        if (startEventName != null) {
            // Any failure to resolve the workflow leaves the report unchanged.
            try {
                // A null workflow name makes !! throw, and a fetched object that is not a
                // WorkflowDefinition makes the cast throw; both are caught below, so neither
                // yields a message.
                val workflow = nextGenModelAccessService.getFco(modelEditionId.modelName().nameString(), modelEditionId.branchNumber(), modelEditionId.editionNumber(), "workflowDefinitions", workflowName!!) as WorkflowDefinition
                // Other step kinds are ignored; with StartEvent steps named "a" and "b", the list
                // is ["a", "b"], and a property value of "c" adds the message.
                val startEventNames = workflow.steps.filterIsInstance<WorkflowDefinition.StartEvent>().map { it.name }
                if (!startEventNames.contains(startEventName)) {
                    reports.addMessage(ModelValidationMessage.workflowStartEventNameShouldReferenceAnExistingWorkflowStartEvent(subject, workflowName, startEventName))
                }
            } catch (e: Exception) {
            }
        }
        return reports
    }
}
