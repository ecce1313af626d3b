/*
 * Pairs a validation id with an entity name and a blocking flag.
 */
package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId

data class UserTaskTransitionValidation(
    val validationId: ValidationId,
    val entityName: EntityName,
    val blocking: Boolean,
)
