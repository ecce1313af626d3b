/*
 * Internal holder for a single string of unknown validations.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

internal class UserTaskTransitionValidationsMustExistUserData(val unknownValidations: String)
