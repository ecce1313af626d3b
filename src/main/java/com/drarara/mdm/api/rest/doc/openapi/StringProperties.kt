package com.drarara.mdm.api.rest.doc.openapi

import java.util.Properties

/**
 * Extends [Properties] to return `null` if the key value is `blank()`.
 */
open class StringProperties : Properties() {
    override fun get(key: Any?): String? {
        // Missing and blank values both give null; a non-String value throws ClassCastException.
        return (super.get(key) as String?)?.takeIf { it.isNotBlank() }
    }

}
