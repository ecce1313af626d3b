/*
 * Inline value class that gives key name strings their own type.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline value class KeyName(val value: String)
