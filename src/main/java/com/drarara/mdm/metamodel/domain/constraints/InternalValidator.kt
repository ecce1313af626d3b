/*
 * Declares the validation contract for model objects. Both validate overloads default to
 * ValidationResult.SUCCESS, so an implementation that overrides neither one accepts every object
 * and every property value.
 */
package com.drarara.mdm.metamodel.domain.constraints

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ValidationResult

interface InternalValidator<T : ModelObject> {
    fun validate(type: T): ValidationResult {

        return ValidationResult.SUCCESS
    }

    fun validate(type: T, propertyName: String, propertyValue: Any?): ValidationResult {
        return ValidationResult.SUCCESS
    }
}
