/*
 * Holds one workflow instance as a Jackson-mapped REST result, with a nested value for its current
 * step; endDate, dueDate and currentStepInfo default to null, so callers can omit them.
 */
package com.drarara.mdm.api.rest.workflow.results

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import java.math.BigInteger
import java.util.Date

data class WorkflowInstanceResult(

	@JsonProperty("workflowInstanceId")
	val workflowInstanceId: BigInteger,

	@JsonProperty("workflowName")
	val workflowName: String,

	@JsonProperty("workflowLabel")
	val workflowLabel: String,

	@JsonProperty("status")
	val status: WorkflowExtendedStatus,

	@JsonProperty("initiatorName")
	val initiatorName: String,

	@JsonProperty("startDate")
	val startDate: Date,

	@JsonProperty("endDate")	
	val endDate: Date? = null,

	@JsonProperty("description")
	val description: String,

	@JsonProperty("priority")
	val priority: String,

	@JsonProperty("dueDate")	
	val dueDate: Date? = null,

	@JsonProperty("currentStepInfo")	
	val currentStepInfo: CurrentStepInfoResult? = null

) {

	/**
	 * Nested so it is only referenced through currentStepInfo; assignee may be null.
	 */
	data class CurrentStepInfoResult(

		@JsonProperty("stepName")
		val stepName: String,

		@JsonProperty("stepLabel")
		val stepLabel: String,

		@JsonProperty("stepType")
		val stepType: String,

		@JsonProperty("assignee")	
		val assignee: String? = null
	)
}
