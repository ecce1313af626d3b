/*
 * Serves JAX-RS endpoints that describe the criteria a client may use to search initiated
 * workflows and completed user tasks. Each descriptor GET first calls getApplicationModel with the
 * data location and application from the path. It then builds a fixed, ordered list of typed
 * criteria. Each criterion may carry inline options or a link to an options sub-resource, and each
 * gets a label looked up in the current locale. The two options locators hand back the injected
 * SearchOptionsResource, and links reach it through them by method name.
 */
package com.drarara.mdm.dataui.restapi.searchdesc

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.searchdesc.SearchCriterionData.SearchCriterionOptions.SearchCriterionOptionsInline
import com.drarara.mdm.dataui.restapi.searchdesc.SearchCriterionData.SearchCriterionOptions.SearchCriterionOptionsLink
import com.drarara.mdm.dataui.restapi.searchdesc.SearchCriterionData.SearchCriterionOptionsInlineElement
import com.drarara.mdm.infra.locale.LocaleContextHolder
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.container.ResourceContext
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType

@Path("/dlocs/{dlocName}/apps/{appName}/search-descriptors")
@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class SearchDescriptorsResource(@Context private val searchOptionsResource: SearchOptionsResource,
                                @Context private val messageSource: MessageSource,
                                @Context private val applicationModelProvider: ApplicationModelProvider) : ResourceSupport() {

  @BeanParam
  private lateinit var context: ApplicationContext

  /**
   * Used only to initialise the options sub-resource so its own injected members are populated
   * before JAX-RS dispatches to it.
   */
  @Context
  private lateinit var resourceContext: ResourceContext

  @Path("initiated-workflows")
  @GET
  @JvmName(INITIATED_WORKFLOW_DESCRIPTORS)
  fun initiatedWorkflowDescriptors(): Representation {

    // Runs before any criteria are built, so a failure raised by the application model lookup
    // aborts the request with nothing built.
    checkApplicationContext(context)
    // Message keys are created per data location, so labels can differ between locations for the
    // same criterion.
    val messageKeyFactory = MessageKeyFactory(context.dataLocationName)

    return Representation(initiatedWorkflowsCriteria(messageKeyFactory))

  }

  /**
   * Has no HTTP method annotation, so JAX-RS treats it as a sub-resource locator: the rest of the
   * path is matched against the returned SearchOptionsResource.
   */
  @Path("initiated-workflows/options")
  @JvmName(INITIATED_WORKFLOW_DESCRIPTOR_OPTIONS)
  fun initiatedWorkflowDescriptorOptions(): SearchOptionsResource {
    checkApplicationContext(context)
    // Both locators return the same constructor-injected instance after initResource has injected
    // its context members.
    return resourceContext.initResource(searchOptionsResource)
  }

  @Path("completed-user-tasks")
  @GET
  @JvmName(COMPLETED_USER_TASK_DESCRIPTORS)
  fun completedUserTaskDescriptors(): Representation {

    checkApplicationContext(context)
    val messageKeyFactory = MessageKeyFactory(context.dataLocationName)

    return Representation(completedUserTasksCriteria(messageKeyFactory))

  }

  @Path("completed-user-tasks/options")
  @JvmName(COMPLETED_USER_TASK_DESCRIPTOR_OPTIONS)
  fun completedUserTaskDescriptorOptions(): SearchOptionsResource {
    checkApplicationContext(context)
    return resourceContext.initResource(searchOptionsResource)
  }

  /**
   * Called only for its side effect; the returned model is discarded.
   */
  private fun checkApplicationContext(applicationContext: ApplicationContext) {
    applicationModelProvider.getApplicationModel(applicationContext.dataLocationName, applicationContext.applicationName)
  }

  /**
   * Six criteria in response order; each linked option list routes through
   * initiatedWorkflowDescriptorOptions, so its URL sits under initiated-workflows/options.
   */
  private fun initiatedWorkflowsCriteria(messageKeyFactory:MessageKeyFactory): Api.SearchCriteria {
    return Api.SearchCriteria(listOf(
            searchCriterion(SearchCriterionNames.WORKFLOW_INSTANCE_ID, messageKeyFactory, ::initiatedWorkflowDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.WORKFLOW_DESCRIPTION, messageKeyFactory, ::initiatedWorkflowDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.WORKFLOW_NAME, messageKeyFactory, ::initiatedWorkflowDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.WORKFLOW_STATUS, messageKeyFactory, ::initiatedWorkflowDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.WORKFLOW_CURRENT_STEP, messageKeyFactory, ::initiatedWorkflowDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.WORKFLOW_CURRENT_STEP_ASSIGNEE, messageKeyFactory, ::initiatedWorkflowDescriptorOptions.name)
    ))
  }

  /**
   * Nine criteria in response order; linked option lists route through
   * completedUserTaskDescriptorOptions, i.e. under completed-user-tasks/options.
   */
  private fun completedUserTasksCriteria(messageKeyFactory:MessageKeyFactory): Api.SearchCriteria {
    return Api.SearchCriteria(listOf(
            searchCriterion(SearchCriterionNames.WORKFLOW_INSTANCE_ID, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.WORKFLOW_DESCRIPTION, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.WORKFLOW_NAME, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.USER_TASK_NAME, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.USER_TASK_TRANSITION, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.USER_TASK_START_DATE_AFTER, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.USER_TASK_START_DATE_BEFORE, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.USER_TASK_END_DATE_AFTER, messageKeyFactory, ::completedUserTaskDescriptorOptions.name),
            searchCriterion(SearchCriterionNames.USER_TASK_END_DATE_BEFORE, messageKeyFactory, ::completedUserTaskDescriptorOptions.name)
    ))
  }

  /**
   * Maps a criterion name to its type, options and dependencies; any name without a branch throws
   * IllegalStateException, so a new constant needs a branch here. Every result gets its localized
   * label before returning.
   */
  private fun searchCriterion(searchCriterionName: String, messageKeyFactory: MessageKeyFactory, descriptorOptionsMethod: String): SearchCriterionData {

    val searchCriterionData = when (searchCriterionName) {
      SearchCriterionNames.WORKFLOW_INSTANCE_ID ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.NUMBER
        )
      SearchCriterionNames.WORKFLOW_DESCRIPTION ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.TEXT
        )
      // Options are inline, one element per WorkflowExtendedStatus entry, in enum order: the value
      // is the entry's name and the label is that status's message in the current locale.
      SearchCriterionNames.WORKFLOW_STATUS ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.MULTI_LOV,
                options = SearchCriterionOptionsInline(WorkflowExtendedStatus.entries.map {
                  SearchCriterionOptionsInlineElement(it.name, messageSource.getMessage(messageKeyFactory.createSearchCriterionWorkflowStatusLabelMessageKey(it), LocaleContextHolder.getLocale()))
                })
        )
      // Option values come from the linked userSearchOptions method rather than inline, and
      // several may be selected.
      SearchCriterionNames.WORKFLOW_CURRENT_STEP_ASSIGNEE ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.MULTI_LOV,
                options = searchCriterionOptionsLink("userSearchOptions", descriptorOptionsMethod)
        )
      SearchCriterionNames.WORKFLOW_NAME ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.LOV,
                options = searchCriterionOptionsLink("workflowSearchOptions", descriptorOptionsMethod)
        )
      // dependsOn tells the client that step options are tied to the chosen workflow name.
      SearchCriterionNames.WORKFLOW_CURRENT_STEP ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.MULTI_LOV,
                dependsOn = setOf(SearchCriterionNames.WORKFLOW_NAME),
                options = searchCriterionOptionsLink("workflowStepSearchOptions", descriptorOptionsMethod)
        )
      // The literal "userTaskName" equals USER_TASK_NAME, so the label key and the transition
      // criterion's dependsOn both resolve to this criterion.
      SearchCriterionNames.USER_TASK_NAME ->
        SearchCriterionData(
                name = "userTaskName",
                type = SearchCriterionType.LOV,
                dependsOn = setOf(SearchCriterionNames.WORKFLOW_NAME),
                options = searchCriterionOptionsLink("workflowUserTaskSearchOptions", descriptorOptionsMethod)
        )
      // Depends on two earlier criteria, so a client needs both a workflow name and a user task
      // name to narrow transitions.
      SearchCriterionNames.USER_TASK_TRANSITION ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.LOV,
                dependsOn = setOf(SearchCriterionNames.WORKFLOW_NAME, SearchCriterionNames.USER_TASK_NAME),
                options = searchCriterionOptionsLink("workflowUserTaskTransitionSearchOptions", descriptorOptionsMethod)
        )
      SearchCriterionNames.USER_TASK_START_DATE_AFTER ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.DATE
        )
      SearchCriterionNames.USER_TASK_START_DATE_BEFORE ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.DATE
        )
      // The branch order inside when has no effect; the order in the response comes from the lists
      // built above.
      SearchCriterionNames.USER_TASK_END_DATE_BEFORE ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.DATE
        )
      SearchCriterionNames.USER_TASK_END_DATE_AFTER ->
        SearchCriterionData(
                name = searchCriterionName,
                type = SearchCriterionType.DATE
        )
      else -> throw IllegalStateException("Unknown criterion name '$searchCriterionName'")

    }

    return searchCriterionData.withLocalizedLabel(messageKeyFactory)
  }

  /**
   * Builds a self link chaining two hops: the descriptor's options locator, then the named
   * SearchOptionsResource method, each filled with the same URI parameters from the request
   * context. For example, WORKFLOW_NAME in the initiated list chains
   * initiatedWorkflowDescriptorOptions to workflowSearchOptions, so the URL starts with the
   * initiated-workflows/options path.
   */
  private fun searchCriterionOptionsLink(methodName: String, descriptorOptionsMethod: String): SearchCriterionOptionsLink {
    val descriptorEndpoint = Endpoint.of(SearchDescriptorsResource::class.java, descriptorOptionsMethod)

    val link = linkTo(EndpointChain.of(
            descriptorEndpoint,
            context.toUriParams(),
            Endpoint.of(SearchOptionsResource::class.java, methodName),
            context.toUriParams()
    )).withSelfRel()
    return SearchCriterionOptionsLink(link)
  }

  /**
   * The label key is built from the criterion's name field; copy keeps every other field
   * unchanged.
   */
  private fun SearchCriterionData.withLocalizedLabel(messageKeyFactory: MessageKeyFactory): SearchCriterionData {
    val localMessage = messageSource.getMessage(messageKeyFactory.createSearchCriterionLabelMessageKey(name), LocaleContextHolder.getLocale())
    return copy(label = localMessage)
  }


  /**
   * Each value serves as the criterion name sent to clients and as the input to its label key, so
   * values must stay distinct for the when above to pick one branch.
   */
  object SearchCriterionNames {
    const val WORKFLOW_INSTANCE_ID = "workflowInstanceId"
    const val WORKFLOW_DESCRIPTION = "workflowDescription"
    const val WORKFLOW_NAME = "workflowName"
    const val WORKFLOW_STATUS = "workflowStatus"
    const val WORKFLOW_CURRENT_STEP = "workflowCurrentStep"
    const val WORKFLOW_CURRENT_STEP_ASSIGNEE = "workflowCurrentStepAssignee"
    const val USER_TASK_NAME = "userTaskName"
    const val USER_TASK_TRANSITION = "userTaskTransition"
    const val USER_TASK_START_DATE_AFTER = "userTaskStartDateAfter"
    const val USER_TASK_START_DATE_BEFORE = "userTaskStartDateBefore"
    const val USER_TASK_END_DATE_AFTER = "userTaskEndDateAfter"
    const val USER_TASK_END_DATE_BEFORE = "userTaskEndDateBefore"
  }

  object Endpoints {
    @JvmField
    val INITIATED_WORKFLOW_DESCRIPTORS: Endpoint = Endpoint.of(SearchDescriptorsResource::class.java, SearchDescriptorsResource::initiatedWorkflowDescriptors.name)

    @JvmField
    val COMPLETED_USER_TASK_DESCRIPTORS: Endpoint = Endpoint.of(SearchDescriptorsResource::class.java, SearchDescriptorsResource::completedUserTaskDescriptors.name)

  }

  /**
   * Private wrapper so the representation body is an object holding a criteria list rather than a
   * bare list.
   */
  private class Api {
    data class SearchCriteria(val criteria: List<SearchCriterionData>)
  }

  companion object {
    const val INITIATED_WORKFLOW_DESCRIPTORS = "initiatedWorkflowDescriptors"
    const val INITIATED_WORKFLOW_DESCRIPTOR_OPTIONS = "initiatedWorkflowDescriptorOptions"
    const val COMPLETED_USER_TASK_DESCRIPTORS = "completedUserTaskDescriptors"
    const val COMPLETED_USER_TASK_DESCRIPTOR_OPTIONS = "completedUserTaskDescriptorOptions"
  }
}
