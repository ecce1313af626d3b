/*
 * Returns pages and counts of workflow instances that the current user started from a given
 * application, using the workflow instance query service. Both public methods build their criteria
 * with the same private builder, so a page and its count always apply identical filters. Only the
 * paged query adds sorting, offset and limit, and passes the current locale. The initiator name is
 * read from the security context on every call rather than taken from the filter.
 */
package com.drarara.mdm.dataui.services.mytasks

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.restapi.workflow.InitiatedWorkflowsSearchFilter
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.mdm.infra.security.SecurityContextHolder

class InitiatedWorkflowsApplicationService(
	private val workflowInstanceQueryService: WorkflowInstanceQueryService
) {
	fun workflowInstancesData(
		dataLocationName: DataLocationName,
		applicationName: ApplicationName,
		initiatedWorkflowsSearchFilter: InitiatedWorkflowsSearchFilter,
		propertySorts: Array<WorkflowInstanceCriteria.PropertySort>,
		offset: Long,
		limit: Int
	): DataPage<WorkflowInstanceData> {
		val workflowInstanceCriteria = toWorkflowInstanceCriteriaBuilder(
			initiatedWorkflowsSearchFilter, applicationName)
			.orderBy(*propertySorts)
			.offset(offset)
			.limit(limit)
			.build()

		// The locale comes from the thread's locale context; the count query takes no locale.
		return workflowInstanceQueryService.workflowInstancesDataOfCriteria(
			workflowInstanceCriteria,
			dataLocationName.nameString(),
			LocaleContextHolder.getLocale())
	}

	fun countWorkflowInstancesData(
		dataLocationName: DataLocationName,
		applicationName: ApplicationName,
		initiatedWorkflowsSearchFilter: InitiatedWorkflowsSearchFilter
	): Long {
		return workflowInstanceQueryService.countWorkflowInstancesOfCriteria(
			toWorkflowInstanceCriteriaBuilder(initiatedWorkflowsSearchFilter, applicationName).build(),
			dataLocationName.nameString())
	}

	/**
	 * Blank or null entries are dropped from the status, current step and assignee lists, so a
	 * list such as ["", " "] adds no values to the vararg. Each status string that remains goes
	 * through WorkflowExtendedStatus.valueOf, which throws IllegalArgumentException for an unknown
	 * name. A null instance id is passed through as null, and only a present id is wrapped in
	 * WorkflowInstanceId.
	 */
	private fun toWorkflowInstanceCriteriaBuilder(
		initiatedWorkflowsSearchFilter: InitiatedWorkflowsSearchFilter,
		applicationName: ApplicationName
	): WorkflowInstanceCriteria.Builder {
		return WorkflowInstanceCriteria.Builder()
			.initiatorName(SecurityContextHolder.getUserName())
			.startupApplicationName(applicationName.nameString())
			.workflowInstanceId(initiatedWorkflowsSearchFilter.workflowInstanceId?.let { WorkflowInstanceId(it) })
			.workflowName(initiatedWorkflowsSearchFilter.workflowName)
			.workflowDescriptionLike(initiatedWorkflowsSearchFilter.workflowDescription)
			.statusIn(*initiatedWorkflowsSearchFilter.workflowStatus.filter { !it.isNullOrBlank() }.map { WorkflowExtendedStatus.valueOf(it) }.toTypedArray())
			.workflowCurrentStepIn(*initiatedWorkflowsSearchFilter.workflowCurrentStep.filter { !it.isNullOrBlank() }.toTypedArray())
			.workflowCurrentStepAssigneeIn(*initiatedWorkflowsSearchFilter.workflowCurrentStepAssignee.filter { !it.isNullOrBlank() }.toTypedArray())
	}
}
