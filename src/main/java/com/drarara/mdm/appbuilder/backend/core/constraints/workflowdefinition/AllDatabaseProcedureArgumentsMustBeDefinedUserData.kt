package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

/**
 * The user data used by [AllDatabaseProcedureArgumentsMustBeDefined] validator
 */
class AllDatabaseProcedureArgumentsMustBeDefinedUserData(
    val missingArguments: String
)
