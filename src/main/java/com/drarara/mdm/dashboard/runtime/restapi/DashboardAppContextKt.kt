@file:JvmName("DashboardAppContextKt")

package com.drarara.mdm.dashboard.runtime.restapi

import com.fasterxml.jackson.databind.ObjectMapper
import com.drarara.commons.util.lang.StringWrapper

import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmType

// Collections become lists of JSON strings, wrappers their raw value, everything else a JSON string.
fun Map<String, Any>.serialize(objectMapper: ObjectMapper): Map<String, Any> {
    // Elements and plain values are JSON-encoded, so the String x becomes "x" with quotes, and
    // listOf("a") becomes a list holding "a" with quotes.
    return this.mapValues { (_, value) ->
        when (value) {
            is Collection<*> -> value.map { objectMapper.writeValueAsString(it) }
            is StringWrapper -> value.value
            is JvmType.Primitive -> value
            else -> objectMapper.writeValueAsString(value) as Any
        }
    }
}
