/*
 * Declares the reads of workflow instances, one at a time by id or several by criteria, in summary
 * or full form.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData
import java.util.Locale

/**
 * Reads the workflow instances of a data location, labelled in the given locale. The by-id reads
 * throw [com.drarara.datahub.runtime.workflow.service.WorkflowInstanceNotFoundException] for an
 * unknown id.
 */
interface WorkflowInstanceQueryService {

    fun workflowInstanceDataOfId(workflowInstanceId: WorkflowInstanceId, dataLocationName: String, locale: Locale): WorkflowInstanceData

    /**
     * Adds the step instances to the summary, with parallel branches and their nested steps.
     */
    fun fullWorkflowInstanceDataOfId(workflowInstanceId: WorkflowInstanceId, dataLocationName: String, locale: Locale): FullWorkflowInstanceData

    /**
     * Returns one page, positioned by the criteria's offset and limit.
     */
    fun workflowInstancesDataOfCriteria(criteria: WorkflowInstanceCriteria, dataLocationName: String, locale: Locale): DataPage<WorkflowInstanceData>

    /**
     * Counts the instances the criteria select; DefaultWorkflowInstanceQueryService ignores offset
     * and limit for this.
     */
    fun countWorkflowInstancesOfCriteria(criteria: WorkflowInstanceCriteria, dataLocationName: String): Long
}
