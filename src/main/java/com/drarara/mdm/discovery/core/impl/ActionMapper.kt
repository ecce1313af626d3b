/*
 * Turns an action, a data source name and a table name into one JSON string with Jackson, and
 * reads that string back.
 */
package com.drarara.mdm.discovery.core.impl

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

class ActionMapper {
    val objectMapper = jacksonObjectMapper()

    fun format(action: String, dataSourceName: String, tableName: String): String =
        objectMapper.writeValueAsString(Triple(action, dataSourceName, tableName))

    /**
     * The Kotlin module reads the JSON back as a Triple of strings, so it accepts the output of
     * format.
     */
    fun parse(json: String): Triple<String, String, String> =
        objectMapper.readValue(json)
}
