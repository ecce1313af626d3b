/*
 * Checks that every validation listed on a user-task transition names a validation the parent user
 * task's stepper actually reaches. validate requires a list holding only
 * UserTaskTransitionValidation items. It gathers the stepper's validations through the
 * Stepper.dataAuthoringValidations extension, and reports one issue naming all missing
 * constraints. A listed validation counts as present only when its entity name, constraint name
 * and constraint type all equal those of one reached validation.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.md.domain.model.Stepper
import com.drarara.platform.md.domain.model.CollectionStep
import com.drarara.platform.md.domain.model.FormStep
import com.drarara.platform.md.domain.model.ValidationType
import com.drarara.platform.md.util.wflow.DTValidation

class UserTaskTransitionValidationsMustExist : ExternalValidator<WorkflowDefinition.UserTaskTransition>() {
    override fun validate(
            model: Model,
            ownerModelObject: WorkflowDefinition.UserTaskTransition,
            pathInModel: Path,
            propertyName: String,
            propertyValue: Any
    ): ValidationResult {
        // check throws IllegalStateException for a value that is not a list or a list with items
        // of another type.
        check(propertyValue is List<*>)
        val userTaskTransitionValidations = propertyValue.let {
            check(it.all { it is WorkflowDefinition.UserTaskTransitionValidation })
            it.filterIsInstance<WorkflowDefinition.UserTaskTransitionValidation>()
        }

        // If the parent is not a UserTask or its stepper does not resolve to a Stepper, no
        // constraints exist, so every listed validation is reported missing; an empty list still
        // succeeds.
        val userTaskStepper = (ownerModelObject._parent() as WorkflowDefinition.UserTask?)?.stepper?.value as? Stepper?
        val existingConstraints = userTaskStepper?.dataAuthoringValidations ?: emptyList()

        val missingConstraints = userTaskTransitionValidations.filter { userTaskTransitionValidation ->
            existingConstraints.none { userData ->
                userData.entity.entityName.nameString() == userTaskTransitionValidation.entityName &&
                userData.constraintName == userTaskTransitionValidation.constraintName &&
                userData.validationType.name == userTaskTransitionValidation.constraintType
            }
        }

        return ValidationResult.of {
            when {
                // The issue carries the missing constraint names joined with ", ", for example
                // "minQty, uniqueCode".
                missingConstraints.isNotEmpty() -> ValidationResult.Issue(
                    userData = UserTaskTransitionValidationsMustExistUserData(missingConstraints.joinToString { it.constraintName })
                )
                else -> ValidationResult.SUCCESS
            }
        }
    }
}

/**
 * Validations are kept in step order; duplicates keep their first occurrence.
 */
internal val Stepper.dataAuthoringValidations: List<DTValidation>
    get() {
        val validations = mutableListOf<DTValidation>()

        // Steps without a level entity add nothing. A top-level collection step adds only its
        // collection entity's validations, not its level entity's.
        steps.filter { it.levelEntity != null }.forEach {
            when (it) {
                // Form steps contribute the validations of their level entity
                is FormStep -> {
                    validations.addAll(it.levelEntity.dataAuthoringValidations)
                }
                is CollectionStep -> {

                    // Nested collection steps also contribute the validations of their level entity
                    if (it.parentCollectionStep != null) {
                        validations.addAll(it.levelEntity.dataAuthoringValidations)
                    }

                    // Validations of the collection entity, when there is one
                    if (it.collectionEntity != null) {
                        validations.addAll(it.collectionEntity.dataAuthoringValidations)
                    }
                }
            }
        }

        // The same validation may be reached through several steps
        return validations.distinctBy { Triple(it.entity, it.constraintName, it.validationType) }
    }

/**
 * The name source depends on the validation type: the validator's name for CHECK and PLUGIN, the
 * matcher's display name for DETECT_DUPS, the unique key's name for UNIQUE, and the attribute's
 * name otherwise. A null name becomes an empty string, so two unnamed validations of the same type
 * on one entity compare as equal.
 */
internal val DTValidation.constraintName: String
    get() {
        return when (this.validationType) {
            ValidationType.CHECK, ValidationType.PLUGIN -> this.validator.name ?: ""
            ValidationType.DETECT_DUPS -> this.matcher.displayName ?: ""
            ValidationType.UNIQUE -> this.uniqueKey.name ?: ""
            else -> this.attribute.name
        }
    }
