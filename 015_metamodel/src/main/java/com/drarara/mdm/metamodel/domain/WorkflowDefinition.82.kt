package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A workflow definition in the MODEL.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /* -------------------------------------------------------------------------
     * UserTaskTransitionValidation
     * ---------------------------------------------------------------------- */

    /**
     * A validation constraint checked on a user task transition.
     * Every property has a default, so all of them are optional when deserializing.
     */
    @Serializable
    @SerialName("UserTaskTransitionValidation")
    class UserTaskTransitionValidation(
        var entityName: String = "",
        var constraintName: String = "",
        var constraintType: String = "",
        var constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.entries.first(),
        var overridden: Boolean = false
    ) : ModelObject()

}
