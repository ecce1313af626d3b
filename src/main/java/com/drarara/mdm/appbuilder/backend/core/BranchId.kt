/*
 * Gives a branch's Long id its own type, kept apart from other ids.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline
value class BranchId(val value: Long)
