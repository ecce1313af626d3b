/*
 * Startup context holding a job name, an initiatedAs string and data record outputs.
 */
package com.drarara.mdm.runtime.model.logical.workflow

data class BatchCompletionStartupContextDefinition(
        val jobName: String,
        val initiatedAs: String,
        val dataRecordOutputs: List<DataRecordOutput>
) : StartupContextDefinition
