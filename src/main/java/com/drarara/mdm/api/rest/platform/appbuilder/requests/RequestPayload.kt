/*
 * Payloads check themselves against a dotted Path that names the field being checked. They throw
 * InvalidObjectException on bad input, and subPath builds nested field names.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests

import kotlin.text.Regex

interface RequestPayload {

    class Path(val path: String = "") {

        fun subPath(subPath: String): Path {
            // An empty root adds no leading dot, so Path().subPath("a").subPath("b") gives "a.b".
            return Path(if (path.isEmpty()) subPath else "$path.$subPath")
        }
    }

    class InvalidObjectException(message: String) : RuntimeException(message)

    fun validate(path: Path)

    object CommonValidations {

        fun validateIdentifier(path: Path, value: String, length: Int) {
            // For length 3 the pattern is ^[A-Za-z][A-Za-z0-9_]{0,2}$: one letter, then at most
            // two more letters, digits or underscores.
            val regex = Regex("^[A-Za-z][A-Za-z0-9_]{0," + (length - 1) + "}\$")
            val matches = value.matches(regex)
            if (!matches) {
                throw InvalidObjectException("${path.path} ($value) must match regex ${regex.pattern}")
            }
        }
    }
}
