/*
 * Serves the current user's completed user tasks for one data location and application as a paged
 * HAL list, and stores a plain-text preferences value for their table view. The list method merges
 * the context, paging, filter and sort into one set of query parameters. It asks the application
 * service for one page and for the total count, and wraps both in a representation with navigation
 * links. The preferences methods hand the text straight to and from a separate preferences
 * service.
 */
package com.drarara.mdm.dataui.restapi.workflow

import com.fasterxml.jackson.annotation.JsonUnwrapped
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.LinkBuilder
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.pagination.PageInfo
import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria.PropertySort
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria.SortableProperty
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.core.SortingInfo
import com.drarara.mdm.dataui.restapi.searchdesc.SearchDescriptorsResource
import com.drarara.mdm.dataui.restapi.usertask.UserTaskResource
import com.drarara.mdm.dataui.services.mytasks.MyTasksPrefsApplicationService
import com.drarara.mdm.dataui.services.workflow.usertask.CompletedUserTask
import com.drarara.mdm.dataui.services.workflow.usertask.CompletedUserTaskApplicationService
import com.drarara.mdm.infra.locale.LocaleContextHolder

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.PUT
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.container.ResourceContext
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

import kotlin.jvm.JvmField
import kotlin.jvm.JvmName

/**
 * REST resource exposing the completed user tasks of the current user and their table preferences.
 */
@Path("/dlocs/{dlocName}/apps/{appName}/completed-user-tasks")
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
class CompletedUserTasksResource(
	@Context private val completedUserTaskApplicationService: CompletedUserTaskApplicationService,
	@Context private val myTasksPrefsApplicationService: MyTasksPrefsApplicationService
) : ResourceSupport() {

	/**
	 * Injected per request; its data location and application name scope every service call, and
	 * its URI params are the first layer of every link built here.
	 */
	@BeanParam
	private lateinit var context: ApplicationContext

	@Context
	private lateinit var resourceContext: ResourceContext

	@GET
	@JvmName("completedUserTasks")
	fun completedUserTasks(
		@QueryParam("filter") filter: CompletedUserTasksSearchFilter?,
		@BeanParam pageInfo: PageInfo,
		@BeanParam sortingInfo: SortingInfo
	): Representation {
		// With Kotlin map plus, a later map wins on duplicate keys, so sorting params override
		// filter params, which override paging params, which override context params.
		val commonParams = context.toUriParams() + pageInfo.toUriParams() +
				(filter?.toUriParams() ?: emptyMap()) + sortingInfo.toUriParams()
		// Null values are replaced by the exclusion marker so they are left out of the generated links
		val params = commonParams.mapValues { it.value ?: LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE }.toMutableMap()
		// The default sorts by start date descending, because false means not ascending. It is
		// used only when the request carries no column sorts at all.
		val propertySorts: List<PropertySort> =
			getCompletedUserTasksPropertySorts(PropertySort(SortableProperty.START_DATE, false), sortingInfo)
		// A missing filter becomes an empty filter here and in the count call below, so both
		// queries see the same criteria.
		val completedUserTasks = completedUserTaskApplicationService.completedUserTasksForCurrentUser(
			context.dataLocationName, context.applicationName,
			filter ?: CompletedUserTasksSearchFilter(), propertySorts, pageInfo.offset, pageInfo.limit,
			LocaleContextHolder.getLocale()
		)
		// The count is a separate service call rather than the page size. @JsonUnwrapped on the
		// page puts its fields beside count in the JSON.
		val representation = Representation(
			Api.CompletedUserTasks(
				completedUserTasks,
				completedUserTaskApplicationService.countCompletedUserTasksForCurrentUser(
					context.dataLocationName, context.applicationName,
					filter ?: CompletedUserTasksSearchFilter()
				)
			)
		).addLinks(linkTo(Endpoints.COMPLETED_USER_TASKS, params).withSelfRel())
		// params is mutable and shared, so the paging values written here stay in place for every
		// link added afterwards.
		if (completedUserTasks.isNextPageAvailable) {
			params.putAll(
				PageInfo(completedUserTasks.nextPageOffset(), completedUserTasks.limit).toUriParams()
			)
			representation.addLinks(linkTo(Endpoints.COMPLETED_USER_TASKS, params).withRel("next"))
		}
		// putAll replaces the paging values that the next branch may have written before the prev
		// link is built.
		if (completedUserTasks.isPreviousPageAvailable) {
			params.putAll(
				PageInfo(completedUserTasks.previousPageOffset(), completedUserTasks.limit).toUriParams()
			)
			representation.addLinks(
				linkTo(Endpoints.COMPLETED_USER_TASKS, params).withRel("prev")
			)
		}
		// These links reuse params as left by the branches above, including any paging values
		// written there.
		return representation.addLinks(
			linkTo(UserTaskResource.Endpoints.USER_TASK, params).withRel("canonical"),
			linkTo(SearchDescriptorsResource.Endpoints.COMPLETED_USER_TASK_DESCRIPTORS, params).withRel(
				"search"
			)
		)
	}

	@GET
	@Path("preferences")
	@Produces(MediaType.TEXT_PLAIN)
	@JvmName("completedUserTasksPreferences")
	fun completedUserTasksPreferences(): Response {
		// Returns the stored preferences as they are, with a text/plain type.
		return Response.ok(
			myTasksPrefsApplicationService.loadCompletedUserTasksTaskPreferences(context.dataLocationName, context.applicationName),
			MediaType.TEXT_PLAIN_TYPE
		).build()
	}

	@PUT
	@Path("preferences")
	@Consumes(MediaType.TEXT_PLAIN)
	fun updateCompletedUserTasksPreferences(preferences: String) {
		// The raw request body is stored without parsing or validation here.
		myTasksPrefsApplicationService.storeCompletedUserTasksTaskPreferences(
			context.dataLocationName,
			context.applicationName,
			preferences
		)
	}

	object Endpoints {
		@JvmField
		val COMPLETED_USER_TASKS: Endpoint =
			Endpoint.of(CompletedUserTasksResource::class.java, "completedUserTasks")

		@JvmField
		val COMPLETED_USER_TASKS_TABLE_VIEW_PREFERENCES: Endpoint =
			Endpoint.of(CompletedUserTasksResource::class.java, "completedUserTasksPreferences")
	}

	private class Api {
		data class CompletedUserTasks(
			@JsonUnwrapped val dataPage: DataPage<CompletedUserTask>,
			val count: Long
		)
	}

	companion object {
		private const val COMPLETED_USER_TASKS_PREFERENCES = "completedUserTasksPreferences"
		const val COMPLETED_USER_TASKS: String = "completedUserTasks"
		/**
		 * Maps client column names to sortable properties; any column name not listed here is
		 * dropped from the sort.
		 */
		private val SORTABLE_PROPERTY_MAP = mapOf<String, SortableProperty>(
			"workflowInstanceId" to SortableProperty.WORKFLOW_INSTANCE_ID,
			"workflowDescription" to SortableProperty.WORKFLOW_DESCRIPTION,
			"workflowName" to SortableProperty.WORKFLOW_NAME,
			"workflowStatus" to SortableProperty.WORKFLOW_STATUS,
			"workflowPriority" to SortableProperty.WORKFLOW_PRIORITY,
			"userTaskEndDate" to SortableProperty.END_DATE,
			"userTaskId" to SortableProperty.STEP_INSTANCE_ID
		)
	}

	private fun getCompletedUserTasksPropertySorts(
		defaultSort: PropertySort,
		sortingInfo: SortingInfo
	): List<PropertySort> {
		// For example, [workflowName ASC, foo DESC] gives [PropertySort(WORKFLOW_NAME, true)], and
		// foo is logged and dropped. If every column is unsupported, the result is an empty list,
		// not the default sort.
		return if (sortingInfo.columnSorts.isEmpty()) listOf(defaultSort) else sortingInfo.columnSorts.mapNotNull { columnSort: ColumnSort ->
			val sort: PropertySort? = SORTABLE_PROPERTY_MAP[columnSort.columnName]?.let {
				PropertySort(
					it,
					columnSort.sortDirection == ColumnSort.SortDirection.ASC
				)
			}
			if (sort == null) logger.debug("Ignored unsupported sort '{}'", columnSort)
			sort
		}
	}

}
