/*
 * Base for validators of model objects, with one hook for a whole object and one for a single
 * property. Both hooks return SUCCESS unless overridden. helpers and modelEditionId are lateinit
 * and must be assigned before a subclass reads them.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.Model

abstract class ExternalValidator<T: ModelObject> {
    lateinit var helpers: HelperRegistry
    lateinit var modelEditionId: ModelEditionId

    open fun validate(model: Model, modelObject: T, path: Path): ValidationResult {
        return ValidationResult.SUCCESS
    }

    /**
     * Property-level hook, given the owning object, its path, the property name and the raw value.
     */
    open fun validate(model: Model, ownerModelObject: T, pathInModel: Path, propertyName: String, propertyValue: Any): ValidationResult {
        return ValidationResult.SUCCESS
    }
}
