/*
 * Inline wrapper for model name strings; it is the first part of ModelEditionId.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline value class ModelName(val value: String)
