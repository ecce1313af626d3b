/*
 * Rejects a transition whose validated property value is a StartEvent. Any other value passes,
 * including null, because `!is` is true for null.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

class TargetStepCannotBeAStartEvent(fco: ModelObject, pathInModel: Path) :
		InternalValidator<WorkflowDefinition.Transition> {

	override fun validate(type: WorkflowDefinition.Transition, propertyName: String, propertyValue: Any?): ValidationResult {
		return ValidationResult.of { propertyValue !is WorkflowDefinition.StartEvent }
	}
}
