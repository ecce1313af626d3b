/*
 * Upper-cases a non-empty string's first character by titlecase when it is lowercase, so "abc"
 * becomes "Abc"; empty strings are returned unchanged.
 */
package com.drarara.mdm.appbuilder.backend.utils

fun String.capitalize(): String {
    return if (isNotEmpty()) {
        buildString {
            val first = this@capitalize[0]
            append(if (first.isLowerCase()) first.titlecase() else first.toString())
            append(this@capitalize.substring(1))
        }
    } else {
        this
    }
}
