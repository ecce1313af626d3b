/*
 * Each variable records the binding-parameter types it may fill, with NUMBER for batch ids and
 * TIMESTAMP or DATE for times, plus optional synonyms. bareNames turns these into underscore-free
 * spellings.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.mdm.runtime.model.logical.LNamedQuery

/**
 * List of the names of the variables that are available when generating notification messages.
 */
enum class DataNotificationVariableName(val eligibleDataTypes: List<LNamedQuery.BindingParam.Type>, private val synonyms: List<String>) {
    LOW_BATCH_ID(listOf(LNamedQuery.BindingParam.Type.NUMBER), listOf("PREVIOUS_BATCH_ID")),
    HIGH_BATCH_ID(listOf(LNamedQuery.BindingParam.Type.NUMBER), listOf("CURRENT_BATCH_ID")),
    NOTIFICATION_TRIGGER_TIMESTAMP(listOf(LNamedQuery.BindingParam.Type.TIMESTAMP, LNamedQuery.BindingParam.Type.DATE), emptyList()),
    LOW_BATCH_TIMESTAMP(listOf(LNamedQuery.BindingParam.Type.TIMESTAMP, LNamedQuery.BindingParam.Type.DATE),listOf("PREVIOUS_BATCH_TIMESTAMP")),
    HIGH_BATCH_TIMESTAMP(listOf(LNamedQuery.BindingParam.Type.TIMESTAMP, LNamedQuery.BindingParam.Type.DATE),listOf("CURRENT_BATCH_TIMESTAMP"));

    /**
     * Synonyms come first and the enum name last, all with underscores removed: LOW_BATCH_ID gives
     * PREVIOUSBATCHID then LOWBATCHID. An empty synonyms list, as for
     * NOTIFICATION_TRIGGER_TIMESTAMP, leaves just one name.
     */
    fun bareNames(): List<String> = (synonyms + name).map { it.filter { char -> char != '_' } }
}
