/*
 * Lists the names of the root entities declared on the workflow definition that owns the given
 * model object, in the order of its rootEntities.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.domain.WorkflowDefinition

/**
 * Provides the list of entities referenced as roots in a given workflow.
 */
class RootEntityNamesSupplier : ComputedValueSupplier() {

    override fun supply(params: List<Any?>): Array<KeyLabel> {
        check(params.size == 1) { "Expecting one parameter" }

        val owner = params[0]

        check(owner is ModelObject) { "Expecting first argument to be a ModelObject" }

        val workflowDefinition = owner.fco<ModelObject>()

        // The owner's first-class object must be a WorkflowDefinition; any other owner fails here
        // with IllegalStateException, and the check smart-casts the value for the next line.
        check(workflowDefinition is WorkflowDefinition) { "Expecting owner.fco() to be WorkflowDefinition" }

        return workflowDefinition.rootEntities.map { KeyLabel(it.name) }.toTypedArray()
    }

}
