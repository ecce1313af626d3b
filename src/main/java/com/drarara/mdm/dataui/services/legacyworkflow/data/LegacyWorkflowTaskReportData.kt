/*
 * Pairs a legacy workflow and one of its tasks, each by name and label, with an instance count.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.data

data class LegacyWorkflowTaskReportData(val legacyWorkflowName: String, val legacyWorkflowLabel: String, val legacyWorkflowTaskName: String, val legacyWorkflowTaskLabel: String, val instanceCount: Long)
