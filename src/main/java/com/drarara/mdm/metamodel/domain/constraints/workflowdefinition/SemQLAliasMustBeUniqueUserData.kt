/*
 * Carries the aliases that SemQLAliasMustBeUnique found on more than one root entity.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

class SemQLAliasMustBeUniqueUserData(val duplicateAliases: Array<String>)
