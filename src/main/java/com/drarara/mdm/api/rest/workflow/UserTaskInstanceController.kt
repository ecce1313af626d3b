/*
 * Exposes REST endpoints under a data location to list user task instances, read one, and assign,
 * release or refresh the candidates of one. Each handler converts the path name, runs the platform
 * and data-location checks inherited from the base controller, then delegates to one
 * UserTaskInstanceManager built from the two user-task services. Service exceptions from the
 * single-instance calls are translated into REST-level exceptions.
 */
package com.drarara.mdm.api.rest.workflow

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.management.UserTaskApplicationService
import com.drarara.datahub.runtime.workflow.service.management.UserTaskNotFoundException
import com.drarara.datahub.runtime.workflow.service.management.UserTaskQueryService
import com.drarara.mdm.api.rest.errors.RestApiForbiddenException
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound
import com.drarara.mdm.api.rest.workflow.requests.AssignUserTaskInstance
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

private const val DLOC_NAME = "dlocName"
private const val STEP_INSTANCE_ID = "stepInstanceId"

@Path("/workflows/{$DLOC_NAME}/user-task-instances")
open class UserTaskInstanceController(
    @Context private val platformManager: IPlatformManager,
    @Context private val dataLocationAdminService: DataLocationAdminService,
    @Context private val userTaskApplicationService: UserTaskApplicationService,
    @Context private val userTaskQueryService: UserTaskQueryService,
    @Context private val dataLocationLogicalModelProvider: DataLocationLogicalModelProvider,
) : AbstractWorkflowController(
    platformManager,
    dataLocationAdminService,
    dataLocationLogicalModelProvider,
) {

    /**
     * Built once per controller instance from the injected services, and every endpoint routes its
     * work through it.
     */
    private val userTaskInstanceManager = UserTaskInstanceManager(
        userTaskApplicationService,
        userTaskQueryService,
    )

    /**
     * Lists instances with sorting and paging taken from bean params, and also passes the raw
     * query parameters and the request locale to the manager. Unlike the other handlers, it has no
     * exception mapping, so manager errors propagate as thrown.
     */
    @GET
    open fun getAllUserTaskInstances(
        @PathParam(DLOC_NAME) dlocName: String,
        @Context request: HttpServletRequest,
        @Context uriInfo: UriInfo,
        @BeanParam sortingInfo: SortingInfo,
        @BeanParam pageInfo: PageInfo,
    ): Response {
        // The checks run in this order before any task access: platform readiness, then existence
        // of the data location, then its readiness.
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName!!)
        checkDataLocationReady(dataLocationName)

        // The manager receives the raw path string, not the converted DataLocationName.
        return ok(userTaskInstanceManager.list(dlocName, request.locale, uriInfo.queryParameters, sortingInfo, pageInfo))
    }

    /**
     * Returns one instance, resolved with the request locale.
     */
    @GET
    @Path("{$STEP_INSTANCE_ID}")
    open fun getUserTaskInstance(
        @Context request: HttpServletRequest,
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(STEP_INSTANCE_ID) stepInstanceId: BigInteger,
    ): Response {
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName!!)
        checkDataLocationReady(dataLocationName)

        return try {
            ok(userTaskInstanceManager.get(dlocName, request.locale, StepInstanceId(stepInstanceId)))
        } catch (e: Exception) {
            // Not-found becomes RestApiResourceNotFound, and authorization failures become
            // forbidden with a "Permission denied:" prefix. Anything else, including
            // RequestNotAllowedException here, becomes a jakarta BadRequestException carrying the
            // original message.
            when (e) {
                is UserTaskNotFoundException -> throw RestApiResourceNotFound { e.message ?: "" }
                is AuthorizationException -> throw RestApiForbiddenException("Permission denied: ${e.message}")
                else -> throw BadRequestException(e.message)
            }
        }
    }

    /**
     * Assigns the instance to the user named in the request body.
     */
    @POST
    @Path("{$STEP_INSTANCE_ID}/assign")
    open fun assignUserTaskInstance(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(STEP_INSTANCE_ID) stepInstanceId: BigInteger,
        payload: AssignUserTaskInstance,
    ): Response {
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName!!)
        checkDataLocationReady(dataLocationName)

        try {
            userTaskInstanceManager.assign(dlocName, StepInstanceId(stepInstanceId), payload.username)
        } catch (e: Exception) {
            // Same mapping as for reads, plus RequestNotAllowedException, which maps to forbidden
            // with the service message unprefixed; a null message becomes an empty string.
            when (e) {
                is UserTaskNotFoundException -> throw RestApiResourceNotFound { e.message ?: "" }
                is RequestNotAllowedException -> throw RestApiForbiddenException(e.message ?: "")
                is AuthorizationException -> throw RestApiForbiddenException("Permission denied: ${e.message}")
                else -> throw BadRequestException(e.message)
            }
        }
        // Reached only after the assignment call completed without throwing.
        return noContent()
    }

    /**
     * Releases the instance through the manager, with errors mapped exactly as for assign.
     */
    @POST
    @Path("{$STEP_INSTANCE_ID}/release")
    open fun releaseUserTaskInstance(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(STEP_INSTANCE_ID) stepInstanceId: BigInteger,
    ): Response {
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName!!)
        checkDataLocationReady(dataLocationName)

        try {
            userTaskInstanceManager.release(dlocName, StepInstanceId(stepInstanceId))
        } catch (e: Exception) {
            when (e) {
                is UserTaskNotFoundException -> throw RestApiResourceNotFound { e.message ?: "" }
                is RequestNotAllowedException -> throw RestApiForbiddenException(e.message ?: "")
                is AuthorizationException -> throw RestApiForbiddenException("Permission denied: ${e.message}")
                else -> throw BadRequestException(e.message)
            }
        }
        return noContent()
    }

    /**
     * Asks the manager to refresh the candidate set of the instance. It takes no body and uses the
     * same error mapping as assign and release.
     */
    @POST
    @Path("{$STEP_INSTANCE_ID}/refresh-candidates")
    open fun refreshUserTaskInstanceCandidates(
        @PathParam(DLOC_NAME) dlocName: String,
        @PathParam(STEP_INSTANCE_ID) stepInstanceId: BigInteger,
    ): Response {
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkPlatformReady()
        checkDataLocationExists(dataLocationName!!)
        checkDataLocationReady(dataLocationName)

        try {
            userTaskInstanceManager.refreshCandidates(dlocName, StepInstanceId(stepInstanceId))
        } catch (e: Exception) {
            when (e) {
                is UserTaskNotFoundException -> throw RestApiResourceNotFound { e.message ?: "" }
                is RequestNotAllowedException -> throw RestApiForbiddenException(e.message ?: "")
                is AuthorizationException -> throw RestApiForbiddenException("Permission denied: ${e.message}")
                else -> throw BadRequestException(e.message)
            }
        }
        return noContent()
    }
}
