/*
 * Lists the role name candidates as choice-list keys. They are computed by the workflow definition
 * that owns the given model object. The owner's first-class object is cast to WorkflowDefinition
 * and asked for candidates at the child of the owner's path.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.appbuilder.backend.core.domainext.workflowdefinition.RootEntityMissingException
import com.drarara.mdm.appbuilder.backend.core.domainext.workflowdefinition.roleNameCandidates
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.domain.WorkflowDefinition

/**
 * Provides the list role names for authored entities in a given workflow.
 */
class RoleNamesSupplier : ComputedValueSupplier() {

    override fun supply(params: List<Any?>): Array<KeyLabel> {
        check(params.size == 1) { "Expecting one parameter" }

        val owner = params[0]

        // A non-ModelObject owner fails here with IllegalStateException and is never cast.
        check(owner is ModelObject) { "Expecting first argument to be a ModelObject" }

        // A RootEntityMissingException from the candidate lookup yields an empty list instead of
        // propagating.
        return try {
            (owner._fco() as WorkflowDefinition).roleNameCandidates(
                owner._path().child()
            ).map { KeyLabel(it) }.toTypedArray()
        } catch (e: RootEntityMissingException) {
            emptyArray()
        }
    }

}
