/*
 * Loads one workflow instance by id and maps it to WorkflowInstanceDetails. The lookup runs inside
 * a template that combines the data location's transaction manager with the repository transaction
 * manager.
 */
package com.drarara.mdm.dataui.services.workflow

import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider

import java.util.Locale

import org.springframework.transaction.PlatformTransactionManager

class DefaultWorkflowInformationApplicationService(
	private val workflowInstanceQueryService: WorkflowInstanceQueryService,
	private val repositoryTransactionManager: PlatformTransactionManager,
	private val dataLocationTransactionManagerProvider: DataLocationTransactionManagerProvider
) : WorkflowInformationApplicationService {
	/**
	 * The Long id is widened to BigInteger for WorkflowInstanceId. The priority text is mapped
	 * with WorkflowPriority.valueOf, which throws IllegalArgumentException unless it exactly
	 * matches one of that enum's constant names.
	 */
	override fun workflowInstanceDetailsOfWorkflowInstanceId(
		dataLocationName: DataLocationName, workflowInstanceId: Long, locale: Locale
	): WorkflowInstanceDetails {
		return withTransaction(dataLocationName) {
			workflowInstanceQueryService.workflowInstanceDataOfId(
				WorkflowInstanceId(workflowInstanceId.toBigInteger()), dataLocationName.nameString(), locale
			).let { workflowInstanceData: WorkflowInstanceData ->
				workflowInstanceData.run {
					WorkflowInstanceDetails(
						workflowName,
						workflowLabel,
						initiatorName,
						description,
						startDate,
						endDate,
						dueDate,
						WorkflowPriority.valueOf(priority),
						status)
				}
			}
		}
	}

	/**
	 * Runs func inside the combined transaction template. requireNotNull throws
	 * IllegalArgumentException if execute returns null, so func must not return null.
	 */
	private fun <R> withTransaction(
		dataLocationName: DataLocationName, func: () -> R
	): R = requireNotNull(DataLocationAndRepositoryTransactionTemplate(
		dataLocationTransactionManagerProvider.getTransactionManager(dataLocationName), repositoryTransactionManager
	).execute { _, _ -> func() })
}
