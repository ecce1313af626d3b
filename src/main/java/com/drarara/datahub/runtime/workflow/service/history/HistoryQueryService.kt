package com.drarara.datahub.runtime.workflow.service.history

import com.drarara.datahub.runtime.workflow.service.history.data.HistoryEntryData
import java.math.BigInteger
import java.util.Locale

/**
 * Reads the history of a workflow instance, of the parallel branch of a step instance, or of a
 * user task, oldest entry first.
 */
interface HistoryQueryService {

    fun historyOfWorkflowInstanceId(workflowInstanceId: BigInteger, dataLocationName: String, locale: Locale): List<HistoryEntryData>

    fun historyOfBranchInstanceName(branchName: String, parentStepInstanceId: BigInteger, dataLocationName: String, locale: Locale): List<HistoryEntryData>

    fun historyOfUserTaskId(userTaskId: BigInteger, dataLocationName: String, locale: Locale): List<HistoryEntryData>
}
