/*
 * Wraps a user name string as a single-field inline value class.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline
value class Username(val value: String)
