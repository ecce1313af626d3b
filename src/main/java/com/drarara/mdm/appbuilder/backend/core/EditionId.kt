/*
 * Gives an edition's Long id its own type, kept apart from other ids.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline
value class EditionId(val value: Long)
