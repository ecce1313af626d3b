/*
 * Carries one SemQL parser error's message and position, tagged "SemQLParsingError".
 */
package com.drarara.mdm.appbuilder.backend.core.constraints

data class SemQLParsingError(val message: String, val line: Int, val column: Int) {
    val type: String = "SemQLParsingError"
}
