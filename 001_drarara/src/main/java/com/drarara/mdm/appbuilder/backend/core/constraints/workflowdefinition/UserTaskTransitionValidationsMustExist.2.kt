package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.platform.md.domain.model.CollectionStep
import com.drarara.platform.md.domain.model.FormStep
import com.drarara.platform.md.domain.model.Stepper
import com.drarara.platform.md.domain.model.ValidationType
import com.drarara.platform.md.util.wflow.DTValidation

/**
 * Validations of a stepper, gathered from every step that has a level entity, without duplicates.
 */
internal val Stepper.dataAuthoringValidations: List<DTValidation>
    get() {
        val validations = mutableListOf<DTValidation>()

        // Steps without a level entity are skipped entirely, even a collection step that has a
        // collection entity.
        steps.filter { it.levelEntity != null }.forEach {
            when (it) {
                // Form steps contribute the validations of their level entity
                is FormStep -> {
                    validations.addAll(it.levelEntity.dataAuthoringValidations)
                }
                is CollectionStep -> {

                    // Nested collection steps also contribute the validations of their level entity
                    if (it.parentCollectionStep != null) {
                        // Top-level collection steps add only their collection entity's
                        // validations, not their level entity's.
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

internal val DTValidation.constraintName: String
    get() {
        return when (this.validationType) {
            // A missing name becomes an empty string; other validation types are keyed by
            // attribute name.
            ValidationType.CHECK, ValidationType.PLUGIN -> this.validator.name ?: ""
            ValidationType.DETECT_DUPS -> this.matcher.displayName ?: ""
            ValidationType.UNIQUE -> this.uniqueKey.name ?: ""
            else -> this.attribute.name
        }
    }
