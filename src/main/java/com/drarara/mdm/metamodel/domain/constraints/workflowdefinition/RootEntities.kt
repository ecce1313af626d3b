/*
 * Wraps a single names string as a data class, compared by value.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

data class RootEntities(val names: String)
