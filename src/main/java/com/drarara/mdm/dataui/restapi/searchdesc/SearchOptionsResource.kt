/*
 * Serves read-only REST endpoints that return value/label option lists for search filters:
 * deployed workflows, their steps, user-task steps, one user task's transitions, and users. Each
 * workflow endpoint asks the workflow definition query service for deployed definitions of the
 * current request's data location in the current locale. Private extension functions then map the
 * result to `SearchOptionData` and sort it by label. The user endpoint builds labels from personal
 * information, falling back to the username.
 */
package com.drarara.mdm.dataui.restapi.searchdesc

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService
import com.drarara.datahub.runtime.workflow.service.definition.data.WorkflowDefinitionData
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.platform.idm.core.user.PersonalInformation
import com.drarara.platform.idm.service.user.UserQueryService
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import kotlin.jvm.JvmName

@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class SearchOptionsResource(
  @Context
  private val workflowDefinitionQueryService: WorkflowDefinitionQueryService,

  @Context
  private val userQueryService: UserQueryService) : ResourceSupport() {

  @BeanParam
  private lateinit var context: ApplicationContext

  companion object {
    const val WORKFLOW_SEARCH_OPTIONS = "workflowSearchOptions"
    const val WORKFLOW_STEP_SEARCH_OPTIONS = "workflowStepSearchOptions"
    const val WORKFLOW_USER_TASK_TRANSITION_SEARCH_OPTIONS = "workflowUserTaskTransitionSearchOptions"
    const val WORKFLOW_USER_TASK_SEARCH_OPTIONS = "workflowUserTaskSearchOptions"
    const val USER_SEARCH_OPTIONS = "userSearchOptions"
  }

  @GET
  @Path("wf-defs")
  @JvmName(WORKFLOW_SEARCH_OPTIONS)
  fun workflowSearchOptions(): Representation {
    val searchOptionData = this.workflowDefinitionQueryService
      .deployedWorkflowDefinitionsDataOfDataLocation(context.dataLocationName.nameString(), LocaleContextHolder.getLocale())
      .toWorkflowSearchOptions()
    return Representation(searchOptionData)
  }

  @GET
  @Path("wf-steps")
  @JvmName(WORKFLOW_STEP_SEARCH_OPTIONS)
  fun workflowStepSearchOptions(@QueryParam("workflowName") workflowName: String): Representation {
    val searchOptionData = this.workflowDefinitionQueryService
      .deployedWorkflowDefinitionDataOfName(context.dataLocationName.nameString(), workflowName, LocaleContextHolder.getLocale())
      .toWorkflowStepSearchOptions()
    return Representation(searchOptionData)
  }

  /**
   * Same lookup as the step endpoint, but the step list is narrowed to steps of type `USER_TASK`.
   */
  @GET
  @Path("wf-user-tasks")
  @JvmName(WORKFLOW_USER_TASK_SEARCH_OPTIONS)
  fun workflowUserTaskSearchOptions(@QueryParam("workflowName") workflowName: String): Representation {
    val searchOptionData = this.workflowDefinitionQueryService
      .deployedWorkflowDefinitionDataOfName(context.dataLocationName.nameString(), workflowName, LocaleContextHolder.getLocale())
      .toWorkflowStepSearchOptions(StepType.USER_TASK)
    return Representation(searchOptionData)
  }

  /**
   * `userTaskName` is matched against step names of the named workflow, and that step's
   * transitions become the options.
   */
  @GET
  @Path("wf-user-task-transitions")
  @JvmName(WORKFLOW_USER_TASK_TRANSITION_SEARCH_OPTIONS)
  fun workflowUserTaskTransitionSearchOptions(@QueryParam("workflowName") workflowName: String,
                                              @QueryParam("userTaskName") userTaskName: String): Representation {
    val searchOptionData = this.workflowDefinitionQueryService
      .deployedWorkflowDefinitionDataOfName(context.dataLocationName.nameString(), workflowName, LocaleContextHolder.getLocale())
      .toWorkflowUserTaskTransitionSearchOptions(userTaskName)
    return Representation(searchOptionData)
  }

  @GET
  @Path("users")
  @JvmName(USER_SEARCH_OPTIONS)
  fun userSearchOptions(): Representation {
    // Only the usernames are fetched here; each username then costs one personal-information
    // lookup in `toUserSearchOptions`.
    val usernames = this.userQueryService.allUsernames()

    val searchOptionData = usernames
      .toUserSearchOptions()
    return Representation(searchOptionData)
  }

  private fun Collection<WorkflowDefinitionData>.toWorkflowSearchOptions(): Collection<SearchOptionData> {
    return this
      .map { SearchOptionData(value = it.name, label = it.label) }
      .sortedBy { it.label }
  }

  /**
   * A null `stepType` keeps every step. A step inside a branch gets its branch label as a prefix.
   * For example, parent branch "Approval" and step label "Review" give "Approval > Review", and
   * that prefixed label is what the sorting uses.
   */
  private fun WorkflowDefinitionData.toWorkflowStepSearchOptions(stepType: StepType? = null): Collection<SearchOptionData> {
    return this.stepsData
      .filter { stepType == null || it.type == stepType }
      .map { stepDescription->
        val stepName = stepDescription.name
        val parentBranchLabel = stepDescription.parentBranchLabel
        val label = (parentBranchLabel?.let { "$it > " } ?: "") + stepDescription.label
        SearchOptionData(stepName, label)
      }
      .sortedBy { it.label }
  }

  /**
   * If no step has this name, or the step has no transitions, the result is an empty list rather
   * than an error.
   */
  private fun WorkflowDefinitionData.toWorkflowUserTaskTransitionSearchOptions(stepName: String): Collection<SearchOptionData> {
    return (this.stepsData
      .firstOrNull{ it.name == stepName}
      ?.transitions
      ?.map { SearchOptionData(value = it.name, label = it.label) }
      ?: emptyList())
      .sortedBy { it.label }
  }

  private fun Set<String>.toUserSearchOptions(): List<SearchOptionData> {
    return this.map { username ->
      val personalInformation = userQueryService.personalInformationOfUsername(username)
      val fullName = fullName(personalInformation, username)
      SearchOptionData(username, fullName)
    }
    .sortedBy { it.label }
  }

  /**
   * Both names must be non-blank to form a full name. For example, first name "Ann" with a blank
   * last name yields the username, as does a null `personalInformation`.
   */
  private fun fullName(personalInformation: PersonalInformation?, username: String): String {
    val firstName = personalInformation?.firstName
    val lastName = personalInformation?.lastName
    return if (firstName.isNullOrBlank() || lastName.isNullOrBlank()) {
      username
    } else {
      "$firstName $lastName"
    }
  }
}
