/*
 * Serves two paged lists of workflow instances for one data location and application, one from the
 * initiated-workflows service and one from the workflow-admin service. Each handler first merges
 * the request's path, filter, paging and sorting values into one query-parameter map. It then
 * fetches a page and a total count from its service and turns each instance into a flat, labelled
 * map through toDataMap and addUser. The result is wrapped in a HAL representation whose links are
 * built from that same map. The Endpoints object names handler methods by their JVM names so that
 * links can point back at them.
 */
package com.drarara.mdm.dataui.restapi.workflow

import com.fasterxml.jackson.annotation.JsonUnwrapped
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.LinkBuilder
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.commons.rest.jaxrs.pagination.PageInfo
import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.domain.lob.DataUrlService
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataValueSerializer
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels
import com.drarara.mdm.dataui.restapi.core.SortingInfo
import com.drarara.mdm.dataui.restapi.searchdesc.SearchDescriptorsResource
import com.drarara.mdm.dataui.restapi.workflow.properties.WorkflowInstanceDataProperties
import com.drarara.mdm.dataui.services.mytasks.InitiatedWorkflowsApplicationService
import com.drarara.mdm.dataui.services.mytasks.WorkflowAdminApplicationService
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.platform.idm.service.user.UserQueryService

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.container.ResourceContext
import jakarta.ws.rs.core.Context

/**
 * REST resource for the workflows of an application.
 */
@Path("/dlocs/{dlocName}/apps/{appName}")
@Consumes("application/json")
@Produces("application/hal+json", "application/json")
class WorkflowsResource(
  @Context private val initiatedWorkflowsApplicationService: InitiatedWorkflowsApplicationService,
  @Context private val workflowAdminApplicationService: WorkflowAdminApplicationService,
  @Context private val userQueryService: UserQueryService,
  @Context private val dataUrlService: DataUrlService,
  @Context private val messageSource: MessageSource,
  @Context private val workflowTableViewResource: WorkflowTableViewResource
) : ResourceSupport() {
  /**
   * Filled per request from the path and query bean; handlers read the data location and
   * application names from it, and toDataMap uses it to scope message keys.
   */
  @BeanParam
  private lateinit var context: ApplicationContext

  /**
   * Needed so the table-view sub-resource returned below gets its own request injections before
   * use.
   */
  @Context
  private lateinit var resourceContext: ResourceContext


  /**
   * A null filter is left out of the link parameters but is replaced by a default filter for both
   * the query and the count.
   */
  @GET
  @Path("initiated-workflows")
  @JvmName(name = "initiatedWorkflows")
  fun initiatedWorkflows(
    @QueryParam("filter") filter: InitiatedWorkflowsSearchFilter?,
    @BeanParam pageInfo: PageInfo,
    @BeanParam sortingInfo: SortingInfo
  ): Representation {
    // Later putAll calls replace earlier entries with the same key, and null values become the
    // exclusion marker. The map is made mutable because the paging links below write new offset
    // and limit values into it.
    val uriParams = mutableMapOf<String, Any?>().apply {
      putAll(context.toUriParams())
      putAll(pageInfo.toUriParams())
      if (filter != null) {
        putAll(filter.toUriParams())
      }
      putAll(sortingInfo.toUriParams())
    }.mapValues { it.value ?: LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE }.toMutableMap()

    val currentFilter = filter ?: InitiatedWorkflowsSearchFilter()

    // START_DATE with flag false is handed in as the default sort, and getWorkflowPropertySorts
    // combines it with the client's sorting through WORKFLOW_SORT_COLUMN_MAPPING. longValueExact
    // throws ArithmeticException if an instance id does not fit exactly in a Long.
    val initiatedWorkflowsDataPage = initiatedWorkflowsApplicationService.workflowInstancesData(
      context.getDataLocationName(),
      context.getApplicationName(),
      currentFilter,
      WorkflowInstanceDataProperties.getWorkflowPropertySorts(
        WorkflowInstanceCriteria.PropertySort(WorkflowInstanceCriteria.SortableProperty.START_DATE, false),
        sortingInfo,
        WORKFLOW_SORT_COLUMN_MAPPING
      ).toTypedArray(),
      pageInfo.offset,
      pageInfo.limit
    ).withMappedElements { data ->
      Api.InitiatedWorkflow(data.workflowInstanceId.id.longValueExact(), toDataMap(data))
    }

    // Counted with the same filter but without offset or limit, so the total covers every page,
    // not just this one.
    val count = initiatedWorkflowsApplicationService.countWorkflowInstancesData(
      context.getDataLocationName(),
      context.getApplicationName(),
      currentFilter
    )

    return Representation(Api.InitiatedWorkflows(initiatedWorkflowsDataPage, count))
      .addLinks(linkTo(Endpoints.INITIATED_WORKFLOWS, uriParams).withSelfRel())
      .apply {
        // uriParams is shared, so the next-page values written here stay in the map for every link
        // built after this point.
        if (initiatedWorkflowsDataPage.isNextPageAvailable) {
          val nextPageUriParams = PageInfo(
            initiatedWorkflowsDataPage.nextPageOffset(),
            initiatedWorkflowsDataPage.limit
          ).toUriParams()
          uriParams.putAll(nextPageUriParams)
          addLinks(
            linkTo(Endpoints.INITIATED_WORKFLOWS, uriParams).withRel("next")
          )
        }
      }
      .apply {
        // If a previous page exists, its offset and limit overwrite whatever the next-page block
        // wrote; the describedby, canonical and search links then use the values that were written
        // last.
        if (initiatedWorkflowsDataPage.isPreviousPageAvailable) {
          val previousPageUriParams = PageInfo(
            initiatedWorkflowsDataPage.previousPageOffset(),
            initiatedWorkflowsDataPage.limit
          ).toUriParams()
          uriParams.putAll(previousPageUriParams)
          addLinks(
            linkTo(Endpoints.INITIATED_WORKFLOWS, uriParams).withRel("prev")
          )
        }
      }
      .addLinks(
        linkTo(
          EndpointChain.builder()
            .append(Endpoints.WORKFLOW_TABLE_VIEW_RESOURCE)
            .append(WorkflowTableViewResource.Endpoints.INITIATED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR, uriParams)
            .build()
        ).withRel("describedby"),
        linkTo(WorkflowInstanceResource.Endpoints.WORKFLOW_INSTANCE, uriParams).withRel("canonical"),
        linkTo(SearchDescriptorsResource.Endpoints.INITIATED_WORKFLOW_DESCRIPTORS, uriParams)
          .withRel("search")
      )
  }

  /**
   * Filters by data location and the admin filter's instance id and status; the application name
   * goes into link parameters but not into the query. The kill link is built from uriParams
   * without the workflowInstanceId entry.
   */
  @GET
  @Path("administered-workflows")
  @JvmName(name = "administeredWorkflows")
  fun administeredWorkflows(
    @BeanParam workflowAdminFilteringInfo: WorkflowAdminFilteringInfo,
    @BeanParam pageInfo: PageInfo,
    @BeanParam sortingInfo: SortingInfo
  ): Representation {
    // Composed the same way as in initiatedWorkflows, with null values replaced by the exclusion
    // marker, and left mutable for the paging links.
    val uriParams = mutableMapOf<String, Any?>().apply {
      putAll(context.toUriParams())
      putAll(workflowAdminFilteringInfo.toUriParams())
      putAll(pageInfo.toUriParams())
      putAll(sortingInfo.toUriParams())
    }.mapValues { it.value ?: LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE }.toMutableMap()

    // killable is true only for IN_PROGRESS and IN_PROGRESS_WITH_ERRORS, so any other status
    // yields false.
    val administeredWorkflowsDataPage = workflowAdminApplicationService.administeredWorkflowInstancesData(
      context.getDataLocationName(),
      workflowAdminFilteringInfo.workflowInstanceId,
      workflowAdminFilteringInfo.status,
      WorkflowInstanceDataProperties.getWorkflowPropertySorts(
        WorkflowInstanceCriteria.PropertySort(WorkflowInstanceCriteria.SortableProperty.START_DATE, false),
        sortingInfo,
        WORKFLOW_SORT_COLUMN_MAPPING
      ).toTypedArray(),
      pageInfo.offset,
      pageInfo.limit
    ).withMappedElements { data ->
      Api.AdministeredWorkflow(
        data.workflowInstanceId.id.longValueExact(),
        toDataMap(data),
        data.status == WorkflowExtendedStatus.IN_PROGRESS ||
          data.status == WorkflowExtendedStatus.IN_PROGRESS_WITH_ERRORS
      )
    }

    // Uses the same id and status filter as the page query, so the count is the total over all
    // pages.
    val count = workflowAdminApplicationService.countAdministeredWorkflowInstances(
      context.getDataLocationName(),
      workflowAdminFilteringInfo.workflowInstanceId,
      workflowAdminFilteringInfo.status
    )

    return Representation(Api.AdministeredWorkflows(administeredWorkflowsDataPage, count))
      .addLinks(linkTo(Endpoints.ADMINISTERED_WORKFLOWS, uriParams).withSelfRel())
      .apply {
        // Writes the next-page offset and limit into the shared map, exactly as in
        // initiatedWorkflows.
        if (administeredWorkflowsDataPage.isNextPageAvailable) {
          val nextPageUriParams = PageInfo(
            administeredWorkflowsDataPage.nextPageOffset(),
            administeredWorkflowsDataPage.limit
          ).toUriParams()
          uriParams.putAll(nextPageUriParams)
          addLinks(
            linkTo(Endpoints.ADMINISTERED_WORKFLOWS, uriParams).withRel("next")
          )
        }
      }
      .apply {
        // The previous-page values overwrite the next-page ones in uriParams before the
        // describedby and kill links are built.
        if (administeredWorkflowsDataPage.isPreviousPageAvailable) {
          val previousPageUriParams = PageInfo(
            administeredWorkflowsDataPage.previousPageOffset(),
            administeredWorkflowsDataPage.limit
          ).toUriParams()
          uriParams.putAll(previousPageUriParams)
          addLinks(
            linkTo(Endpoints.ADMINISTERED_WORKFLOWS, uriParams).withRel("prev")
          )
        }
      }
      .addLinks(
        linkTo(
          EndpointChain.builder()
            .append(Endpoints.WORKFLOW_TABLE_VIEW_RESOURCE)
            .append(WorkflowTableViewResource.Endpoints.ADMINISTERED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR, uriParams)
            .build()
        ).withRel("describedby"),
        linkTo(
          WorkflowInstanceResource.Endpoints.KILL_WORKFLOW_INSTANCE,
          uriParams.filterKeys { it != "workflowInstanceId" }
        ).withRel(DataUILinkRels.KILL)
      )
  }

  /**
   * Uses a linked map so keys serialize in insertion order. Status and priority become localized
   * labels: a status of IN_PROGRESS is looked up as "TaskItemData_IN_PROGRESS_label" in the
   * request's data location and current locale. The instance id is stored under both
   * WorkflowSecondary and Id.
   */
  private fun toDataMap(workflowInstance: WorkflowInstanceData): Map<String, Any?> {
    val dataMap = linkedMapOf<String, Any?>()
    dataMap["WorkflowPrimary"] = workflowInstance.workflowLabel
    dataMap["WorkflowSecondary"] = workflowInstance.workflowInstanceId.id.longValueExact()
    dataMap["Description"] = workflowInstance.description
    dataMap["Status"] = messageSource.getMessage(
      MessageKey.create("TaskItemData_${workflowInstance.status}_label", context.dataLocationName),
      LocaleContextHolder.getLocale()
    )
    // Firstname + Lastname as Initiator property value,  Image as InitiatorImage property
    addUser(workflowInstance.initiatorName, dataMap, "Initiator", "InitiatorImage")
    dataMap["CurrentRootStep"] = workflowInstance.currentRootStepInfoData?.stepLabel
    // Set explicitly so the AssignedTo key exists even when there is no current root step or
    // assignee; AssignedToImage is added only when addUser finds an avatar.
    dataMap["AssignedTo"] = null
    workflowInstance.currentRootStepInfoData?.assignee?.let { assignee ->
      // Firstname + Lastname as AssignedTo property value,  Image as AssignedToImage property
      addUser(assignee, dataMap, "AssignedTo", "AssignedToImage")
    }
    dataMap["StartDate"] = workflowInstance.startDate
    dataMap["EndDate"] = workflowInstance.endDate
    dataMap["DueDate"] = workflowInstance.dueDate
    dataMap["Priority"] = messageSource.getMessage(
      MessageKey.create("TaskItemData_${workflowInstance.priority}_label", context.dataLocationName),
      LocaleContextHolder.getLocale()
    )
    dataMap["Id"] = workflowInstance.workflowInstanceId.id.longValueExact()
    return dataMap
  }

  /**
   * Sub-resource locator: it has no HTTP method annotation, so JAX-RS passes requests under
   * table-view on to the returned instance after initResource has injected it.
   */
  @Path("table-view")
  @JvmName(name = "workflowTableViewResource")
  fun workflowTableViewResource(): WorkflowTableViewResource {
    return resourceContext.initResource(workflowTableViewResource)
  }

  /**
   * Writes the raw username first, then replaces it with the full name when personal information
   * yields one. For example, first "Jo" and last "Park" give "Jo Park", only "Jo" gives "Jo", and
   * only "Park" gives "Park". The avatar's bytes, when present, are stored under the image key as
   * a data URL. Both user lookups run before either result is checked.
   */
  private fun addUser(
    username: String?,
    initiatedWorkflow: MutableMap<String, Any?>,
    initiatorLabelProperty: String,
    initiatorImageProperty: String
  ) {
    initiatedWorkflow[initiatorLabelProperty] = username
    val personalInformation = userQueryService.personalInformationOfUsername(username)
    val avatarImage = userQueryService.avatarImageOfUsername(username)
    if (personalInformation != null) {
      var userFullName: String? = null
      personalInformation.firstName?.let { firstName -> userFullName = firstName }
      personalInformation.lastName?.let { lastName ->
        userFullName?.let { firstName -> userFullName = "${firstName} ${lastName}" }
          ?: kotlin.run { userFullName = lastName }
      }
      userFullName?.let { initiatedWorkflow[initiatorLabelProperty] = it }
    }
    avatarImage?.content?.let { imageBytes ->
      initiatedWorkflow[initiatorImageProperty] = dataUrlService.getByteArrayAsDataUrl(imageBytes)
    }
  }

  private class Api {
    data class InitiatedWorkflows(
      @JsonUnwrapped
      val dataPage: DataPage<InitiatedWorkflow>,
      val count: Long
    )

    /**
     * contentUsing applies DataValueSerializer to each map value, not to the map as a whole.
     */
    data class InitiatedWorkflow(val workflowInstanceId: Long, @JsonSerialize(contentUsing =  DataValueSerializer::class) val dataMap: Map<String, Any?>)

    data class AdministeredWorkflows(
      @JsonUnwrapped
      val administeredWorkflowsDataPage: DataPage<AdministeredWorkflow>,
      val count: Long
    )

    data class AdministeredWorkflow(
      val workflowInstanceId: Long,
      @JsonSerialize(contentUsing =  DataValueSerializer::class) val dataMap: Map<String, Any?>,
      val killable: Boolean
    )
  }

  object Endpoints {
    val INITIATED_WORKFLOWS = workflowEndpoint("initiatedWorkflows")
    val ADMINISTERED_WORKFLOWS = workflowEndpoint("administeredWorkflows")
    @JvmField
    val WORKFLOW_TABLE_VIEW_RESOURCE = workflowEndpoint("workflowTableViewResource")

    private fun workflowEndpoint(methodName: String): Endpoint {
      return Endpoint.of(
        WorkflowsResource::class.java,
        methodName
      )
    }
  }

  /**
   * WORKFLOW_SORT_COLUMN_MAPPING translates client sort column names into sortable properties. Its
   * date keys are WorkflowStartDate, WorkflowEndDate and WorkflowDueDate, while toDataMap uses
   * StartDate, EndDate and DueDate, so sorting by a date column needs the Workflow-prefixed name.
   */
  companion object {
    const val INITIATED_WORKFLOWS = "initiatedWorkflows"
    const val ADMINISTERED_WORKFLOWS = "administeredWorkflows"
    private const val WORKFLOW_TABLE_VIEW_RESOURCE = "workflowTableViewResource"
    private val WORKFLOW_SORT_COLUMN_MAPPING = mapOf<String, WorkflowInstanceCriteria.SortableProperty>(
      "Id" to WorkflowInstanceCriteria.SortableProperty.WORKFLOW_INSTANCE_ID,
      "Description" to WorkflowInstanceCriteria.SortableProperty.DESCRIPTION,
      "Status" to WorkflowInstanceCriteria.SortableProperty.STATUS,
      "WorkflowStartDate" to WorkflowInstanceCriteria.SortableProperty.START_DATE,
      "WorkflowEndDate" to WorkflowInstanceCriteria.SortableProperty.END_DATE,
      "WorkflowDueDate" to WorkflowInstanceCriteria.SortableProperty.DUE_DATE,
      "Priority" to WorkflowInstanceCriteria.SortableProperty.PRIORITY
    )
  }
}
