package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.md.domain.model.Stepper

class UserTaskTransitionValidationsMustExist : ExternalValidator<WorkflowDefinition.UserTaskTransition>() {
    override fun validate(
            model: Model,
            ownerModelObject: WorkflowDefinition.UserTaskTransition,
            pathInModel: Path,
            propertyName: String,
            propertyValue: Any
    ): ValidationResult {
        // Throws IllegalStateException if the value is not a list or holds any other element type.
        check(propertyValue is List<*>)
        val userTaskTransitionValidations = propertyValue.let {
            check(it.all { it is WorkflowDefinition.UserTaskTransitionValidation })
            it.filterIsInstance<WorkflowDefinition.UserTaskTransitionValidation>()
        }

        // A null parent or missing stepper leaves the list empty, so every listed validation is
        // reported missing.
        val userTaskStepper = (ownerModelObject._parent() as WorkflowDefinition.UserTask?)?.stepper?.value as? Stepper?
        val existingConstraints = userTaskStepper?.let { getDataAuthoringValidations(it) } ?: emptyList()

        // A validation exists only when its entity name, constraint name and validation type name
        // all match.
        val missingConstraints = userTaskTransitionValidations.filter { userTaskTransitionValidation ->
            existingConstraints.none { userData ->
                userData.entity.entityName.nameString() == userTaskTransitionValidation.entityName &&
                getConstraintName(userData) == userTaskTransitionValidation.constraintName &&
                userData.validationType.name == userTaskTransitionValidation.constraintType
            }
        }

        return ValidationResult.of {
            when {
                // Names are joined with ", ", e.g. "A, B" for two missing constraints.
                missingConstraints.isNotEmpty() -> ValidationResult.Issue(
                    userData = UserTaskTransitionValidationsMustExistUserData(missingConstraints.joinToString { it.constraintName })
                )
                else -> ValidationResult.SUCCESS
            }
        }
    }
}
