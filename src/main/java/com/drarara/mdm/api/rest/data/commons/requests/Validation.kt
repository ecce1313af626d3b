/*
 * Pairs a constraint type with a name to pick one validation.
 */
package com.drarara.mdm.api.rest.data.commons.requests

import com.drarara.mdm.core.domain.ValidationId

data class Validation(
    val validationType: ValidationId.ConstraintType,
    val validationName: String
)
