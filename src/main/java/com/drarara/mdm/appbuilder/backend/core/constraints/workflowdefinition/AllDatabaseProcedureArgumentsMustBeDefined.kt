package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition.DatabaseProcedureArgumentNamesSupplier
import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.AutomationType
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Automation
import com.drarara.mdm.runtime.model.logical.IFunctionArgument

/**
 * All arguments for the selected database procedure must be defined.
 */
class AllDatabaseProcedureArgumentsMustBeDefined : ExternalValidator<Automation>() {

  override fun validate(
      model: Model,
      ownerModelObject: Automation,
      pathInModel: Path,
      propertyName: String,
      propertyValue: Any
  ): ValidationResult {
    // Only automations that call a database procedure are checked.
    if (ownerModelObject.type != AutomationType.CALL_DATABASE_PROCEDURE) {
      return ValidationResult.SUCCESS
    }

    // First, loads the list of stored procedure
    @Suppress("HardCodedStringLiteral", "UNCHECKED_CAST")
    val allProcedureArguments = helpers.dataAccessModelSupplier()
        .getDataAccessModel(modelEditionId)
        .model
        .sqlFunctions
        .filter { it.isProcedure }
        .firstOrNull { it.name == ownerModelObject.databaseProcedureName }
        ?.functionArguments
        .orEmpty()


    // Then, filters the list with only the argument that must be defined.
    // Rule is the following:
    // - Non NUll argument that are not ARRAY before means that this argument must be defined.
    //   (Only one null argument would be authorised other arguments that is not array, would mean that the list is not coherent)
    // - array argument must be defined except the last one (only the last one can be non defined if there is an array earlier)
    val mandatoryArguments = allProcedureArguments.filterIndexed { idx, iFunctionArgument ->
      (iFunctionArgument.isMandatory && !allProcedureArguments.arrayArgumentExistsBeforeIndex(idx)) || idx < allProcedureArguments.size - 1
    }

    //Then filters the list with the argument of the source automation definition
    val undefinedArguments = mandatoryArguments.filter { iFunctionArgument ->
      ownerModelObject.databaseProcedureArguments.none { it.name == iFunctionArgument.name || with(DatabaseProcedureArgumentNamesSupplier) { it.isArrayArgumentFor(iFunctionArgument) } }
    }
    // Every argument except the last is required. The last is required only if it is mandatory
    // with no array before it. For [a, b array, c mandatory], a and b are required and c is not.
    // An unknown procedure name yields no arguments and passes.
    return ValidationResult.of {
      if (undefinedArguments.isNotEmpty()) Issue(userData = AllDatabaseProcedureArgumentsMustBeDefinedUserData(undefinedArguments.joinToString { it.name }))
      else ValidationResult.SUCCESS
    }
  }

  /**
   * Only arguments strictly before index count, so an array at index itself does not.
   */
  private fun List<IFunctionArgument>.arrayArgumentExistsBeforeIndex(index: Int): Boolean {
    return this.subList(0, index).any { it.isArray }
  }
}
