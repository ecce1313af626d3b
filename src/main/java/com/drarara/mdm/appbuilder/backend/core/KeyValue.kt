/*
 * Inline wrapper for key value strings; FcoRecordId uses it as the record key.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline value class KeyValue(val value: String)
