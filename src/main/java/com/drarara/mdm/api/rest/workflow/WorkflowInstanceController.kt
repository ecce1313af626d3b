/*
 * Exposes the workflow instances of one data location over JAX-RS: list them, read one, kill one,
 * or retry one from a given step instance. Each endpoint parses the location name and runs the
 * base class's platform and location checks. It then hands the work to a single
 * WorkflowInstanceManager built from the injected services. The single-instance endpoints turn
 * service exceptions into REST errors: not-found types become RestApiResourceNotFound, permission
 * and not-allowed types become RestApiForbiddenException, and anything else becomes
 * BadRequestException.
 */
package com.drarara.mdm.api.rest.workflow

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.StepInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.mdm.api.rest.errors.RestApiForbiddenException
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound
import com.drarara.mdm.api.rest.workflow.requests.RetryWorkflowInstance
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.platform.setup.IPlatformManager

import jakarta.servlet.http.HttpServletRequest
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response
import jakarta.ws.rs.core.UriInfo

import java.math.BigInteger

@Path("/workflows/{dlocName}/workflow-instances")
class WorkflowInstanceController(
    @Context private val platformManager: IPlatformManager,
    @Context private val dataLocationAdminService: DataLocationAdminService,
    @Context private val workflowInstanceApplicationService: WorkflowInstanceApplicationService,
    @Context private val workflowInstanceQueryService: WorkflowInstanceQueryService,
    @Context private val workflowDefinitionQueryService: WorkflowDefinitionQueryService,
    @Context private val dataLocationLogicalModelProvider: DataLocationLogicalModelProvider
) : AbstractWorkflowController(platformManager, dataLocationAdminService, dataLocationLogicalModelProvider) {

    /**
     * Built once when the controller is constructed, from three of the injected services; all four
     * endpoints delegate to it, while the remaining services go only to the base class.
     */
    private val workflowInstanceManager = WorkflowInstanceManager(
        workflowInstanceApplicationService,
        workflowInstanceQueryService,
        workflowDefinitionQueryService
    )

    /**
     * The raw query parameters are passed to the manager along with sorting, paging and the
     * request locale. Unlike the other endpoints, no exceptions are translated here, so service
     * errors propagate unchanged.
     */
    @GET
    fun getAllWorkflowInstances(
        @PathParam(DLOC_NAME) dlocName: String,
        @Context request: HttpServletRequest,
        @Context uriInfo: UriInfo,
        @BeanParam sortingInfo: SortingInfo,
        @BeanParam pageInfo: PageInfo
    ): Response {
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName)
        checkDataLocationReady(dataLocationName)
        return ok(
            this.workflowInstanceManager.list(
                dlocName,
                request.locale,
                uriInfo.queryParameters,
                sortingInfo,
                pageInfo
            )
        )
    }

    /**
     * JAX-RS converts the id path segment to a BigInteger before this method runs.
     */
    @GET
    @Path("{workflowInstanceId}")
    fun getWorkflowInstance(
        @Context request: HttpServletRequest,
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(WORKFLOW_INSTANCE_ID) workflowInstanceId: BigInteger
    ): Response {
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName)
        checkDataLocationReady(dataLocationName)
        return try {
            ok(
                workflowInstanceManager.get(
                    dlocName,
                    request.locale,
                    WorkflowInstanceId(workflowInstanceId)
                )
            )
        } catch (e: Exception) {
            // The catch covers every Exception, so any failure other than the two mapped types,
            // including RequestNotAllowedException, becomes a BadRequestException carrying the
            // original message.
            if (e is WorkflowInstanceNotFoundException) {
                // A null message becomes an empty string, supplied lazily through the lambda.
                throw RestApiResourceNotFound { e.message ?: "" }
            } else if (e is AuthorizationException) {
                throw RestApiForbiddenException("Permission denied: " + e.message)
            }
            throw BadRequestException(e.message)
        }
    }

    /**
     * The manager's result is discarded, and success returns the base class's noContent()
     * response.
     */
    @POST
    @Path("{workflowInstanceId}/kill")
    fun killWorkflowInstance(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(WORKFLOW_INSTANCE_ID) workflowInstanceId: BigInteger
    ): Response {
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName)
        checkDataLocationReady(dataLocationName)
        try {
            workflowInstanceManager.kill(dlocName, WorkflowInstanceId(workflowInstanceId))
        } catch (e: Exception) {
            if (e is WorkflowInstanceNotFoundException) {
                throw RestApiResourceNotFound { e.message ?: "" }
            } else if (e is RequestNotAllowedException) {
                // Not-allowed requests keep their own message, while authorization failures get a
                // "Permission denied: " prefix, so clients can tell the two forbidden cases apart
                // by text.
                throw RestApiForbiddenException(e.message ?: "")
            } else if (e is AuthorizationException) {
                throw RestApiForbiddenException("Permission denied: " + e.message)
            }
            throw BadRequestException(e.message)
        }
        return noContent()
    }

    /**
     * The step instance to retry from comes from the JSON body, and its BigInteger id is wrapped
     * in StepInstanceId before the call.
     */
    @POST
    @Path("{workflowInstanceId}/retry")
    fun retryWorkflowInstance(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(WORKFLOW_INSTANCE_ID) workflowInstanceId: BigInteger,
        payload: RetryWorkflowInstance
    ): Response {
        // Here the platform check runs before DataLocationName.valueOf, while the other endpoints
        // parse the name first; if either step throws, this order decides which error the client
        // sees.
        checkPlatformReady()
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkDataLocationExists(dataLocationName)
        checkDataLocationReady(dataLocationName)
        try {
            workflowInstanceManager.retry(
                dlocName,
                WorkflowInstanceId(workflowInstanceId),
                StepInstanceId(payload.stepInstanceId)
            )
        } catch (e: Exception) {
            if (e is WorkflowInstanceNotFoundException) {
                throw RestApiResourceNotFound { e.message ?: "" }
            } else if (e is StepInstanceNotFoundException) {
                throw RestApiResourceNotFound { e.message ?: "" }
            } else if (e is RequestNotAllowedException) {
                throw RestApiForbiddenException(e.message ?: "")
            } else if (e is AuthorizationException) {
                throw RestApiForbiddenException("Permission denied: " + e.message)
            }
            throw BadRequestException(e.message)
        }
        return noContent()
    }
}

private const val DLOC_NAME = "dlocName"

private const val WORKFLOW_INSTANCE_ID = "workflowInstanceId"
