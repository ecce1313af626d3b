/*
 * Carries a single names string and compares by value as a data class.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

data class UnreachableSteps(val names: String)
