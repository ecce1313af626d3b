/*
 * Holds only one private file-level integer constant, set to zero.
 */
package com.drarara.mdm.metamodel.domain.constraints.t_strings

private const val dummy = 0
