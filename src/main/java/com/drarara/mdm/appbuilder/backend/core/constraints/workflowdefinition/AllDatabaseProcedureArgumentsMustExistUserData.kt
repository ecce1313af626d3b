/*
 * Carries the comma-joined unknown argument names for the argument-existence issue.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

class AllDatabaseProcedureArgumentsMustExistUserData(val unknownArguments: String)
