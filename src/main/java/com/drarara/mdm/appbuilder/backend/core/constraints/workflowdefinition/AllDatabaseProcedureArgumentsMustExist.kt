/*
 * Checks that every argument set on a database-procedure automation names an argument of the
 * matching stored procedure, and reports the unknown ones as one comma-joined string. Automations
 * of any other type pass without a lookup. The procedure is found by name among the data access
 * model's SQL functions that are flagged as procedures.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition.DatabaseProcedureArgumentNamesSupplier
import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Companion.SUCCESS
import com.drarara.mdm.metamodel.ValidationResult.Companion.of
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.AutomationType
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Automation

class AllDatabaseProcedureArgumentsMustExist : ExternalValidator<Automation>() {
    override fun validate(
        model: Model,
        ownerModelObject: Automation,
        pathInModel: Path,
        propertyName: String,
        propertyValue: Any
    ): ValidationResult {
        if (ownerModelObject.type != AutomationType.CALL_DATABASE_PROCEDURE) {
            return SUCCESS
        }
        // If no procedure has the configured name, this list is empty, so every configured
        // argument counts as unknown.
        val allArguments = this.helpers
            .dataAccessModelSupplier().getDataAccessModel(modelEditionId)
            .model
            .sqlFunctions
            .filter { it.isProcedure }
            .firstOrNull { it.name == ownerModelObject.databaseProcedureName }
            ?.functionArguments
            .orEmpty()

        val currentArguments = ownerModelObject.databaseProcedureArguments
        // An argument is known when its name matches exactly or isArrayArgumentFor accepts it
        // against a procedure argument; e.g. procedure arguments a and b with configured a and c
        // leave "c" as unknown.
        val unknownArguments = currentArguments
            .filter { currentArgument ->
                allArguments.none { arg ->
                    currentArgument.name == arg.name || with(DatabaseProcedureArgumentNamesSupplier) { currentArgument.isArrayArgumentFor(arg) }
                }
            }

        return of {
            if (unknownArguments.isNotEmpty()) Issue(
                userData = AllDatabaseProcedureArgumentsMustExistUserData(unknownArguments = unknownArguments.joinToString { it.name }),
            ) else SUCCESS
        }
    }
}
