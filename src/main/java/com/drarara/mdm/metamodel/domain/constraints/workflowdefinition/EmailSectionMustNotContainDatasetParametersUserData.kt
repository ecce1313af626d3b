/*
 * Carries the quoted, comma-joined dataset parameter names for a validation issue.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

class EmailSectionMustNotContainDatasetParametersUserData(
    val parameterNames: String
)
