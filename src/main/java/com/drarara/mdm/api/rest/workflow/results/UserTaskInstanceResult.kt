/*
 * Immutable data holders describe one user task instance for JSON, with the owning workflow's
 * details nested in WorkflowInfoResult and an optional component reference in
 * InteractionComponentRefResult. Each @JsonProperty fixes the JSON key explicitly, so renaming a
 * Kotlin property does not change the wire format.
 */
package com.drarara.mdm.api.rest.workflow.results

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus

import java.math.BigInteger
import java.util.Date

/**
 * Nullable properties default to null, so construction may omit them; assignee, startDate, endDate
 * and both selected transition fields are optional, while candidates is required but may be an
 * empty set.
 */
data class UserTaskInstanceResult(
   @JsonProperty("stepInstanceId") val stepInstanceId: BigInteger,
   @JsonProperty("stepName") val stepName: String,
   @JsonProperty("stepLabel") val stepLabel: String,
   @JsonProperty("workflowInfo") val workflowInfo: WorkflowInfoResult,
   @JsonProperty("interactionComponentRef") val interactionComponentRef: InteractionComponentRefResult? = null,
   @JsonProperty("assignee") val assignee: String? = null,
   @JsonProperty("candidates") val candidates: Set<String>,
   @JsonProperty("createDate") val createDate: Date,
   @JsonProperty("startDate") val startDate: Date? = null,
   @JsonProperty("endDate") val endDate: Date? = null,
   @JsonProperty("selectedTransitionName") val selectedTransitionName: String? = null,
   @JsonProperty("selectedTransitionLabel") val selectedTransitionLabel: String? = null,
   @JsonProperty("userTaskStatus") val userTaskStatus: UserTaskStatus){

   /**
    * Every field is required here, and workflowPriority is carried as a plain string rather than a
    * number.
    */
   data class WorkflowInfoResult (
      @JsonProperty("workflowInstanceId") val workflowInstanceId: BigInteger,
      @JsonProperty("workflowName") val workflowName: String,
      @JsonProperty("workflowLabel") val workflowLabel: String,
      @JsonProperty("workflowDescription") val workflowDescription: String,
      @JsonProperty("workflowStatus") val workflowStatus: WorkflowExtendedStatus,
      @JsonProperty("workflowPriority") val workflowPriority: String
   )

   data class InteractionComponentRefResult (
      @JsonProperty("componentType") val componentType: String,
      @JsonProperty("componentId") val componentId: String
   )
}
