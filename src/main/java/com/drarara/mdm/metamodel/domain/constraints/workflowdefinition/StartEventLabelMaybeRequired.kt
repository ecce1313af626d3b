/*
 * Checks a start event's label: when the owning workflow definition holds more than one StartEvent
 * step, the property value must be a non-blank string. With zero or one start event, any value
 * passes.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

/**
 * Label required if there are at least 2 start events.
 */
class StartEventLabelMaybeRequired(private val fco: ModelObject, pathInModel: Path) :
		InternalValidator<WorkflowDefinition.StartEvent> {
    override fun validate(type: WorkflowDefinition.StartEvent, propertyName: String, propertyValue: Any?): ValidationResult {
        val startEventCount = (fco as WorkflowDefinition).steps.count { it is WorkflowDefinition.StartEvent }
        return if (startEventCount > 1) {
            // For example, with two start events a label of "  " fails and "Approve" passes.
            ValidationResult.of { !(propertyValue as String).isBlank() }
        } else {
            ValidationResult.SUCCESS
        }
    }
}
