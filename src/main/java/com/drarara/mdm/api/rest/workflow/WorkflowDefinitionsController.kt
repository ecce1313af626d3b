/*
 * Starts an instance of a named workflow definition in a data location, taking the request either
 * as a deserialized StartWorkflowInstance body or as a multipart form that can also carry file
 * attachments. Both overloads run the same inherited checks, in the same order, before handing the
 * fields to one WorkflowInstanceManager. Those checks are platform readiness, data location
 * existence and readiness, and, if a startup application name is given, its existence. Only the
 * start call runs inside tryWorkflow, which turns workflow service exceptions into REST errors.
 */
package com.drarara.mdm.api.rest.workflow

import com.drarara.commons.util.time.DateUtils
import com.drarara.mdm.datahub.admin.model.workflow.Priority
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.WorkflowDefinitionNotFoundException
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService
import com.drarara.datahub.runtime.workflow.service.management.StartEventNotFoundException
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.mdm.api.rest.errors.RestApiForbiddenException
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound
import com.drarara.mdm.api.rest.workflow.requests.StartWorkflowInstance
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.dataaccess.DataQueryService
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.dataui.restapi.util.createAttachmentData
import com.drarara.platform.setup.IPlatformManager

import jakarta.servlet.http.HttpServletRequest
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

import org.apache.cxf.jaxrs.ext.multipart.Attachment
import org.apache.cxf.jaxrs.ext.multipart.Multipart
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody

private const val DLOC_NAME = "dlocName"

private const val WF_DEF_NAME = "workflowName"

@Path("/workflows/{$DLOC_NAME}/workflow-definitions")
class WorkflowDefinitionsController(
        @Context private val platformManager: IPlatformManager,
        @Context private val dataLocationAdminService: DataLocationAdminService,
        @Context private val workflowInstanceApplicationService: WorkflowInstanceApplicationService,
        @Context private val workflowInstanceQueryService: WorkflowInstanceQueryService,
        @Context private val workflowDefinitionQueryService: WorkflowDefinitionQueryService,
        @Context private val dataQueryService: DataQueryService,
        @Context private val dataLocationLogicalModelProvider: DataLocationLogicalModelProvider
) : AbstractWorkflowController(platformManager, dataLocationAdminService, dataLocationLogicalModelProvider) {

    /**
     * Built once per controller from the three workflow services and shared by both start
     * endpoints.
     */
    private val workflowInstanceManager: WorkflowInstanceManager = WorkflowInstanceManager(workflowInstanceApplicationService, workflowInstanceQueryService, workflowDefinitionQueryService)

    @POST
    @Path("{$WF_DEF_NAME}/start")
    fun startWorkflowInstance(
            @PathParam(DLOC_NAME) dlocName: String,
            @PathParam(WF_DEF_NAME) workflowName: String,
            @Context request: HttpServletRequest,
            payload: StartWorkflowInstance): Response {
        // These checks run outside tryWorkflow, so their exceptions, and any thrown by
        // DataLocationName.valueOf, are not remapped.
        checkPlatformReady()
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkDataLocationExists(dataLocationName)
        checkDataLocationReady(dataLocationName)
        val startupApplicationName = payload.startupApplicationName
        // A null name skips the application check, and null is passed on as the startup
        // application.
        if (startupApplicationName != null) {
            val realApplicationName = ApplicationName.valueOf(startupApplicationName)
            checkApplicationExists(dataLocationName, realApplicationName)
        }

        // A null or blank dueDate becomes null, not a parse error, and any other value is parsed
        // as ISO 8601. Argument evaluation happens inside the lambda, so a dueDate of "tomorrow"
        // throws while parsing and tryWorkflow reports it as a BadRequestException. The request
        // locale is passed by name.
        return tryWorkflow { ok(workflowInstanceManager.start(dlocName, payload.startupApplicationName, workflowName, payload.startEventName, payload.selectionFilter, payload.parentRecordSelectionFilter, payload.priority, payload.dueDate.takeIf { !it.isNullOrBlank() }?.let { DateUtils.createIso8601DateFormat().parse(it) }, payload.comment, payload.description, payload.nextTaskAssignee, locale = request.locale)) }
    }

    @Path("{$WF_DEF_NAME}/start")
    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    fun startWorkflowInstance(
            @PathParam(DLOC_NAME) dlocName: String,
            @PathParam(WF_DEF_NAME) workflowName: String,
            @Context request: HttpServletRequest,
            multipartBody: MultipartBody,
            @Multipart(value = "attachments", required = false) attachments: List<Attachment>?): Response {
        checkPlatformReady()
        val dataLocationName = DataLocationName.valueOf(dlocName)
        checkDataLocationExists(dataLocationName)
        checkDataLocationReady(dataLocationName)
        // Form fields arrive as string parts looked up by content id, not as a bound object.
        val startupApplicationName = getOptional(multipartBody, MultipartStringEntry.STARTUP_APPLICATION_NAME)
        if (startupApplicationName != null) {
            val realApplicationName = ApplicationName.valueOf(startupApplicationName)
            checkApplicationExists(dataLocationName, realApplicationName)
        }
        return tryWorkflow {
            // Every argument is read inside tryWorkflow. A missing startEventName part therefore
            // surfaces as a bad request reading "startEventName is required", and so does any
            // exception from Priority.valueOf or from date parsing. Attachments are optional and
            // may be null.
            ok(workflowInstanceManager.start(dlocName,
                    startupApplicationName,
                    workflowName,
                    getMandatory(multipartBody, MultipartStringEntry.START_EVENT_NAME),
                    getOptional(multipartBody, MultipartStringEntry.SELECTION_FILTER),
                    getOptional(multipartBody, MultipartStringEntry.PARENT_SELECTION_FILTER),
                    getOptional(multipartBody, MultipartStringEntry.PRIORITY)?.let { Priority.valueOf(it) },
                    getOptional(multipartBody, MultipartStringEntry.DUE_DATE)?.takeIf { it.isNotBlank() }?.let { DateUtils.createIso8601DateFormat().parse(it) },
                    getOptional(multipartBody, MultipartStringEntry.COMMENT),
                    getOptional(multipartBody, MultipartStringEntry.DESCRIPTION),
                    getOptional(multipartBody, MultipartStringEntry.NEXT_TASK_ASSIGNEE),
                    createAttachmentData(attachments),
                    request.locale))
        }
    }


    // Maps workflow service exceptions to REST API errors
    private fun <T> tryWorkflow(stuff: () -> T): T =
            try {
                // Only Exception subclasses are caught. Each is rethrown as a REST exception, so
                // this function never returns normally on failure.
                stuff.invoke()
            } catch (ex: Exception) {
                // Not-found cases keep the service message, or an empty string if it is null. Any
                // type not listed here, including IllegalArgumentException and parse errors,
                // becomes a BadRequestException.
                when (ex) {
                    is WorkflowDefinitionNotFoundException, is StartEventNotFoundException -> throw RestApiResourceNotFound { ex.message ?: "" }
                    is RequestNotAllowedException -> throw RestApiForbiddenException(ex.message ?: "")
                    is AuthorizationException -> throw RestApiForbiddenException("Permission denied: " + ex.message)
                    else -> throw BadRequestException(ex.message)
                }
            }

    /**
     * Fails with IllegalArgumentException naming the content id, for example "startEventName is
     * required". Callers invoke it inside tryWorkflow, so the client gets a bad request.
     */
    private fun getMandatory(multipartBody: MultipartBody, entry: MultipartStringEntry): String = getOptional(multipartBody, entry) ?: throw IllegalArgumentException(entry.contentId + " is required")

    /**
     * Reads the part with the given content id converted to a String, and callers treat a null
     * result as the field being absent.
     */
    private fun getOptional(multipartBody: MultipartBody, entry: MultipartStringEntry): String? = multipartBody.getAttachmentObject(entry.contentId, String::class.java)

    /**
     * Each contentId is the form part name clients must send, and each matches the corresponding
     * StartWorkflowInstance property used by the other endpoint. Renaming one breaks multipart
     * clients without a compile error.
     */
    private enum class MultipartStringEntry(val contentId: String) {
        STARTUP_APPLICATION_NAME("startupApplicationName"),
        START_EVENT_NAME("startEventName"),
        SELECTION_FILTER("selectionFilter"),
        PARENT_SELECTION_FILTER("parentRecordSelectionFilter"),
        PRIORITY("priority"),
        DUE_DATE("dueDate"),
        COMMENT("comment"),
        DESCRIPTION("description"),
        NEXT_TASK_ASSIGNEE("nextTaskAssignee"),
        ;
    }

}
