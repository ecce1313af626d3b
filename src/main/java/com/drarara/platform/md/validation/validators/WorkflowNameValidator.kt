/*
 * Checks that a start-workflow action's property names a workflow definition that exists in the
 * action's own model edition. The edition is taken from whichever of the two action types is
 * given. The keys stored under "workflowDefinitions" for that edition's model name, branch and
 * edition are fetched, and the property value is looked up among them. A null property value skips
 * the lookup and returns an empty report.
 */
package com.drarara.platform.md.validation.validators

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.commons.mda.validation.AbstractPropDefValidator
import com.drarara.commons.validation.IValidationContext
import com.drarara.commons.validation.ValidationReport
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory
import com.drarara.platform.md.domain.model.StartWorkflowAction
import com.drarara.platform.md.domain.model.StartWorkflowEntityAction
import com.drarara.platform.md.validation.messages.ModelValidationMessage

class WorkflowNameValidator : AbstractPropDefValidator() {

    override fun validate(subject: Any, validationContext: IValidationContext): ValidationReport {
        // Throws ClassCastException for a subject that is not an IDomainSubject, before any
        // lookup.
        subject as IDomainSubject
        val reports = ValidationReport()
        val nextGenModelAccessService = ModelValidationContextFactory.getNextGenModelAccessService(validationContext)

        // Any subject other than the two action types makes error throw IllegalStateException, not
        // a validation message.
        val modelEditionId = when (subject) {
            is StartWorkflowAction -> subject.application.model.modelEditionId
            is StartWorkflowEntityAction -> subject.actionSet.entity.model.modelEditionId
            else -> error("${subject::class}: unexpected object type")
        }

        val workflowName = getPropValue<String>(subject)

        if (workflowName != null) {
            val workflowNames = nextGenModelAccessService.getFcoKeys(modelEditionId.modelName().nameString(), modelEditionId.branchNumber(), modelEditionId.editionNumber(), "workflowDefinitions")
            if (!workflowNames.contains(workflowName)) {
                reports.addMessage(ModelValidationMessage.workflowNameShouldReferenceAnExistingWorkflow(subject, workflowName))
            }
        }
        return reports
    }

}
