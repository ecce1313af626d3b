/*
 * Answers each get lookup by passing the key's string form to the supplied function.
 */
package com.drarara.mdm.api.rest.doc.openapi

class MirrorProperties(private val transform: (String) -> String?) : StringProperties() {

    override operator fun get(key: Any?): String? {
        return transform(key.toString())
    }
}
