/*
 * Holds one legacy workflow task instance as an immutable value.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.data

import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance
import java.util.Date

/**
 * availableSince, startedOn and the instance label may be omitted and then default to null; every
 * other field must be given.
 */
data class LegacyWorkflowTaskInstanceData(val loadId: Long, val legacyWorkflowInstance: LegacyWorkflowInstance, val createDate: Date, val availableSince: Date? = null, val startedOn: Date? = null, val legacyWorkflowInstanceLabel: String? = null, val legacyWorkflowDefinitionLabel: String, val priority: String, val initiatorName: String)
