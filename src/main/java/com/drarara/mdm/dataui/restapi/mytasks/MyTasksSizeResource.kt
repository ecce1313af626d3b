/*
 * Counts the in-progress work of one application in one data location by adding four service
 * counts: user tasks, direct duplicate managements, direct authorings and running legacy workflow
 * tasks. Two of the services take the names as strings and the other two take the name objects
 * from the request context. The total is returned as a single "value" with a self link, and a
 * missing data location becomes a 404.
 */
package com.drarara.mdm.dataui.restapi.mytasks

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.dataui.domain.dloc.DataLocationNotFoundException
import com.drarara.datahub.runtime.workflow.service.tasklist.TaskListReportingService
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.services.directauthoring.DirectAuthoringQueryService
import com.drarara.mdm.dataui.services.directdups.DirectDupsManagerQueryService
import com.drarara.mdm.dataui.services.legacyworkflow.LegacyWorkflowTaskQueryService

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType

/**
 * Role : provide the count of in-progress tasks of the application (user tasks, direct duplicate
 * managements, direct authorings and running legacy workflow tasks)
 */
@Path("/dlocs/{dlocName}/apps/{appName}/my-tasks/size")
@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class MyTasksSizeResource(
    @Context private val taskListReportingService: TaskListReportingService,
    @Context private val legacyWorkflowTaskQueryService: LegacyWorkflowTaskQueryService,
    @Context private val directAuthoringQueryService: DirectAuthoringQueryService,
    @Context private val directDupsManagerQueryService: DirectDupsManagerQueryService
) : ResourceSupport() {

    /**
     * Filled per request from the dlocName and appName path parameters; being lateinit, reading it
     * before injection throws UninitializedPropertyAccessException.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    @GET
    @JvmName("myTasksSize")
    fun myTasksSize(): Representation {
        try {
            // Each count is asked separately and summed; for example 3 user tasks, 1 duplicate
            // management, 0 authorings and 2 legacy tasks give 6.
            val myTasksSize =
                taskListReportingService.countAllInProgressUserTasksOfApplication(
                    context.applicationName.nameString(),
                    context.dataLocationName.nameString()
                ) + directDupsManagerQueryService.countAllInProgressDirectDupsManagementsOfApplication(
                    context.applicationName,
                    context.dataLocationName
                ) + directAuthoringQueryService.countAllInProgressDirectAuthoringsOfApplication(
                    context.applicationName.nameString(),
                    context.dataLocationName.nameString()
                ) + legacyWorkflowTaskQueryService.countAllRunningLegacyWorkflowTasksOfApplication(
                    context.applicationName,
                    context.dataLocationName
                )

            // The body has one key, "value", holding the summed count.
            val representation = Representation(mapOf("value" to myTasksSize))
            return representation.addLinks(
                linkTo(Endpoints.MY_TASKS_SIZE, context.toUriParams()).withSelfRel()
            )
        } catch (e: DataLocationNotFoundException) {
            // A DataLocationNotFoundException from any of the four counts is turned into a JAX-RS
            // 404; other exceptions pass through unchanged.
            throw NotFoundException(e)
        }
    }

    companion object {
        /**
         * Same string as the JVM name given to myTasksSize.
         */
        const val MY_TASKS_SIZE = "myTasksSize"
    }

    /**
     * Global endpoints.
     */
    object Endpoints {
        val MY_TASKS_SIZE: Endpoint = Endpoint.of(MyTasksSizeResource::class.java, "myTasksSize")
    }
}
