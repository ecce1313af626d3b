package com.drarara.mdm.dataui.restapi.searchdesc

import com.fasterxml.jackson.annotation.JsonValue

/**
 * Defines the allowed values for search criterion types.
 */
enum class SearchCriterionType(@get:JsonValue val value: String) {
    /**
     * Jackson writes each constant as its value string, so MULTI_LOV appears as "multi-lov".
     */
    TEXT("text"),
    DATE("date"),
    LOV("lov"),
    MULTI_LOV("multi-lov"),
    NUMBER("number"),
    BOOLEAN("boolean"),
}
