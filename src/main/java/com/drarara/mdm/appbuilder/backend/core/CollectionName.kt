/*
 * Gives a collection's String name its own type, kept apart from plain strings.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline
value class CollectionName(val value: String)
