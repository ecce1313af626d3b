/*
 * Lists every entity name in the current model edition's data access model as a choice-list key,
 * in the order the model gives them.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.metamodel.KeyLabel

/**
 * Provides a list of entity names for choice lists.
 */
class EntityNamesSupplier : ComputedValueSupplier() {
    override fun supply(params: List<Any?>): Array<KeyLabel> {
        // Exactly one parameter is required; any other count throws IllegalStateException before
        // the model is loaded.
        check(params.size == 1) { "Expecting one parameter" }

        val dataAccessModel = helpers.dataAccessModelSupplier().getDataAccessModel(modelEditionId).model

        return dataAccessModel.entities.map { KeyLabel(it.name) }.toTypedArray()
    }
}
