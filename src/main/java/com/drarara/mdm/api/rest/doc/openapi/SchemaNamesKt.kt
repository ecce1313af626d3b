@file:JvmName("SchemaNamesKt")

package com.drarara.mdm.api.rest.doc.openapi

/**
 * Whether names used as references may contain characters from an extended character set.
 */
private const val USE_EXTENDED_CHARACTER_SET_IN_REFERENCE = false
