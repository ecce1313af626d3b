/*
 * Lists the names of the stored procedures in the data access model of the current model edition,
 * as keys for a choice list; SQL functions not flagged as procedures are left out.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.metamodel.KeyLabel

/**
 * Provides a list of database procedures names for choice lists.
 */
class DatabaseProcedureNameSupplier : ComputedValueSupplier() {

    override fun supply(params: List<Any?>): Array<KeyLabel> {
        // Any parameter fails this check with IllegalStateException before the model is loaded.
        check(params.isEmpty()) { "No parameter expected" }

        val dataAccessModel = helpers.dataAccessModelSupplier().getDataAccessModel(modelEditionId).model

        return dataAccessModel.sqlFunctions.filter { it.isProcedure }.map { KeyLabel(it.name) }.toTypedArray()
    }
}
