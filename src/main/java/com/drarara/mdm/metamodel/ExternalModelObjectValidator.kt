/*
 * Declares the validation hook for external constraints, at object level and at field level, each
 * returning the issues found. Arguments arrive as functions, so an implementation evaluates only
 * the ones it needs, and only when it needs them.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.api.DecoratedPath
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.domain.Model

interface ExternalModelObjectValidator {
    fun validateObject(constraint: Constraint.External,
                       model: Model,
                       modelObject: ModelObject,
                       pathInModel: Path,
                       decoratedPathInModel: DecoratedPath,
                       args: Map<String, () -> Any?>): List<ValidationIssue>

    fun validateField(constraint: Constraint.External,
                      model: Model,
                      owner: ModelObject,
                      pathInModel: Path,
                      decoratedPathInModel: DecoratedPath,
                      field: Field,
                      fieldName: String,
                      args: Map<String, () -> Any?>): List<ValidationIssue>
}
