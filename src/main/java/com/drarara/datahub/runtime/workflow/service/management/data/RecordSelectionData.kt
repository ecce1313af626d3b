package com.drarara.datahub.runtime.workflow.service.management.data

import com.drarara.mdm.runtime.model.common.TypedData

/**
 * Records selected by a SemQL condition with its bound values, sorted and limited as the user saw them.
 */
data class RecordSelectionData(
    val semqlCondition: String?,
    val semqlConditionBindings: Map<String, TypedData> = emptyMap(),
    val semqlSort: List<SortCriterionData> = emptyList(),
    val semqlLimit: Int? = null
) {

    data class SortCriterionData(
        val semqlExpression: String,
        val ascending: Boolean
    )
}
