/*
 * Inline wrapper for the model object type strings that FcoRecord carries.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline value class ModelObjectType(val value: String)
