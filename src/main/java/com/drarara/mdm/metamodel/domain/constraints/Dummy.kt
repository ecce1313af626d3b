/*
 * Holds one private top-level integer value, visible only within this file.
 */
package com.drarara.mdm.metamodel.domain.constraints

@Suppress("unused")
private val dummy = 0
