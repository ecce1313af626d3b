/*
 * Validates that a string's length equals the size stored on the checked T_CustomConstraints
 * value.
 */
package com.drarara.mdm.metamodel.domain.constraints.t_customconstraints

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.T_CustomConstraints
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

/**
 * The per-property check casts the value with a plain as, so a null or non-String value throws
 * instead of returning a failed result.
 */
class SizeConstraint(
    fco: ModelObject,
    pathInModel: Path
) : InternalValidator<T_CustomConstraints> {
    /**
     * Whole type constraint.
     */
    override fun validate(type: T_CustomConstraints): ValidationResult = ValidationResult.of {
        // Passes only on an exact match: length 5 against size 5 succeeds, against size 4 fails.
        type.internallyConstrainedString.length == type.size
    }

    /**
     * Single property constraint.
     */
    override fun validate(
        type: T_CustomConstraints,
        propertyName: String,
        propertyValue: Any?
    ): ValidationResult = ValidationResult.of {
        (propertyValue as String).length == type.size
    }
}
