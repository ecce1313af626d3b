package com.drarara.commons.util.lang

/**
 * A value type that wraps a single string, written and read as that plain string.
 */
interface StringWrapper {
    val value: String
}
