/*
 * Exposes one workflow instance of an application in a data location over JAX-RS, with GET views
 * (summary, full details, history), POST admin operations (kill, retry a step, and assign, release
 * or refresh a user task), and a sub-resource for attachments. Each GET and POST handler reads the
 * data location from the request-scoped ApplicationContext bean, calls an injected application or
 * query service, and, for the GET views, wraps the result in a Representation with links. Links
 * are built from the Endpoints and Params objects merged with context.toUriParams(). The
 * full-details view picks which admin links to offer by walking the step tree, including steps
 * nested in parallel branches, and testing each step with the private predicates.
 */
package com.drarara.mdm.dataui.restapi.workflow

import com.drarara.commons.rest.Link
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.attachment.AttachmentContentQueryService
import com.drarara.datahub.runtime.workflow.service.management.UserTaskApplicationService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.command.AssignCommand
import com.drarara.datahub.runtime.workflow.service.management.command.KillWorkflowInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RefreshCandidatesCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ReleaseCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RetryStepInstanceCommand
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.mdm.dataui.domain.lob.BlobResource
import com.drarara.mdm.dataui.domain.lob.DataUrlService
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels
import com.drarara.mdm.dataui.restapi.user.UserResource
import com.drarara.mdm.dataui.restapi.usertask.UnavailableTaskExceptionMapper
import com.drarara.mdm.dataui.restapi.usertask.UserTaskAttachmentsResource
import com.drarara.mdm.dataui.restapi.usertask.UserTaskResource
import com.drarara.mdm.dataui.services.workflow.WorkflowInformationApplicationService
import com.drarara.mdm.dataui.services.workflow.WorkflowPriority
import com.drarara.mdm.dataui.services.workflow.continuation.WorkflowContinuationApplicationService
import com.drarara.mdm.dataui.services.workflow.history.WorkflowHistoryApplicationService
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.platform.idm.service.user.UserQueryService

import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.container.ResourceContext
import jakarta.ws.rs.core.Context

import java.math.BigInteger
import java.util.Collections
import java.util.Date
import java.util.function.Predicate

@Path("/dlocs/{dlocName}/apps/{appName}/workflows/{${WorkflowInstanceResource.Params.WORKFLOW_INSTANCE_ID}}")
@Consumes(value = ["application/json"])
@Produces(value = ["application/hal+json", "application/json"])
class WorkflowInstanceResource(
        @Context private val userQueryService: UserQueryService,
        @Context private val dataUrlService: DataUrlService,
        @Context private val workflowInformationApplicationService: WorkflowInformationApplicationService,
        @Context private val workflowContinuationApplicationService: WorkflowContinuationApplicationService,
        @Context private val attachmentContentQueryService: AttachmentContentQueryService,
        @Context private val workflowHistoryApplicationService: WorkflowHistoryApplicationService,
        @Context private val workflowInstanceQueryService: WorkflowInstanceQueryService,
        @Context private val workflowInstanceApplicationService: WorkflowInstanceApplicationService,
        @Context private val userTaskApplicationService: UserTaskApplicationService,
        @Context private val userResource: UserResource,
        @Context private val workflowAttachmentsResource: WorkflowAttachmentsResource
) : ResourceSupport() {

    /**
     * Filled by JAX-RS from the request before a handler runs; it is lateinit, so touching it
     * outside a request would throw.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    /**
     * Used to inject request-scoped members into resource instances that arrive through the
     * constructor (attachments and user resources).
     */
    @Context
    private lateinit var resourceContext: ResourceContext

    /**
     * Summary view: flattens the service's details into Api.WorkflowDetails and turns the
     * initiator username into a display card.
     */
    @GET
    @JvmName(WORKFLOW_INSTANCE)
    fun workflowInstance(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long): Representation {
        // Both the service lookup and the mapping run inside UnavailableTaskExceptionMapper.call,
        // so whatever handling it applies covers failures from either step.
        return UnavailableTaskExceptionMapper.call {
            val details = workflowInformationApplicationService.workflowInstanceDetailsOfWorkflowInstanceId(context.dataLocationName, workflowInstanceId, LocaleContextHolder.getLocale())
            // Links offered: self, the full details endpoint, the definition (rel describedby),
            // history, and two attachment links that share the ATTACHMENTS rel and differ only by
            // name ("workflow" and "userTask"). Each attachment link is an EndpointChain, so its
            // URI runs through the sub-resource locator path and then the content endpoint of that
            // sub-resource.
            Representation(
                    Api.WorkflowDetails(
                            details.name,
                            details.label,
                            userDisplayCard(details.initiator),
                            details.description,
                            details.startDate,
                            details.dueDate,
                            details.endDate,
                            details.priority,
                            details.status
                    )
            ).addLinks(mutableListOf(
                    linkTo(Endpoints.WORKFLOW_INSTANCE, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)).withSelfRel(),
                    linkTo(Endpoints.FULL_WORKFLOW_INSTANCE, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)).withRel(DataUILinkRels.DETAILS),
                    linkTo(WorkflowDefinitionResource.Endpoints.WORKFLOW_DEF_REPRESENTATION, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)).withRel("describedby").withProfile(WorkflowDefinitionResource.REPRESENTATION_PROFILE),
                    linkTo(Endpoints.HISTORY,  context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)).withRel(DataUILinkRels.HISTORY),
                    linkTo(
                            EndpointChain.builder()
                                    .append(Endpoints.WORKFLOW_ATTACHMENTS_RESOURCE, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId))
                                    .append(WorkflowAttachmentsResource.Endpoints.WORKFLOW_INSTANCE_ATTACHMENT_CONTENT, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId))
                                    .build())
                            .withRel(DataUILinkRels.ATTACHMENTS)
                            .withName("workflow"),
                    linkTo(
                            EndpointChain.builder()
                                    .append(UserTaskResource.Endpoints.USER_TASK_ATTACHMENTS_RESOURCE, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId))
                                    .append(UserTaskAttachmentsResource.Endpoints.USER_TASK_INSTANCE_ATTACHMENT_CONTENT, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId))
                                    .build())
                            .withRel(DataUILinkRels.ATTACHMENTS)
                            .withName("userTask")
            ))
        }
    }

    /**
     * Full view: returns the query service's data as is, adds a self link, adds the admin links
     * allowed by the current status, and then links and embeds the users involved.
     */
    @GET
    @Path("details")
    @JvmName(FULL_WORKFLOW_INSTANCE)
    fun fullWorkflowInstance(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long): Representation {
        // The raw path Long is wrapped in the typed id, and the data location is passed as a plain
        // name string, which is what this query service takes.
        val id = WorkflowInstanceId(workflowInstanceId)
        val dlocName: String = context.dataLocationName.nameString()
        val fullWorkflowInstanceData = workflowInstanceQueryService.fullWorkflowInstanceDataOfId(id, dlocName, LocaleContextHolder.getLocale())
        return Representation(fullWorkflowInstanceData)
                .addLinks(
                        linkTo(Endpoints.FULL_WORKFLOW_INSTANCE, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)).withSelfRel()
                ).addLinks(
                        createAdminOperationLinks(fullWorkflowInstanceData)
                ).let {

                    // Usernames are gathered in first-seen order and kept only if personal
                    // information exists for them. Example: initiator "a", root assignee "b", one
                    // step with candidates ["b","c"] gives {a,b,c}; if "c" has no personal
                    // information the result is {a,b}.
                    val existingUsersUsernames = extractRelatedUsernames(fullWorkflowInstanceData).filter { userQueryService.personalInformationOfUsername(it) != null }.toSet()
                    // With no known users the representation is returned without user links or an
                    // empty embedded list.
                    if (existingUsersUsernames.isEmpty()) {
                        it
                    } else it.addLinks(existingUsersUsernames.map { userUsername -> linkToUser(userUsername) })
                            .embed(DataUILinkRels.USER, createEmbeddedUserRepresentations(existingUsersUsernames))
                }
    }

    /**
     * Kill operation: takes no body and returns nothing; the instance is named by the data
     * location and the path id.
     */
    @POST
    @Path("kill")
    @JvmName(KILL_WORKFLOW_INSTANCE)
    fun killWorkflowInstance(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long): Unit {
        val dlocName: String = context.dataLocationName.nameString()
        return workflowInstanceApplicationService.killWorkflowInstance(KillWorkflowInstanceCommand(
                dlocName,
                WorkflowInstanceId(workflowInstanceId)
        ))
    }

    /**
     * The step to retry comes from a query parameter, while the workflow instance comes from the
     * path.
     */
    @POST
    @Path("retry-step")
    @JvmName(RETRY_STEP_INSTANCE)
    fun retryStepInstance(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long,
                          @QueryParam(Params.STEP_INSTANCE_ID) stepInstanceId: Long): Unit {
        val dlocName: String = context.dataLocationName.nameString()
        return workflowInstanceApplicationService.retryStepInstance(RetryStepInstanceCommand(
                dlocName,
                WorkflowInstanceId(workflowInstanceId),
                StepInstanceId(stepInstanceId)
        ))
    }

    /**
     * Assigns a user task step to a user. The username must be given in the JSON body, as in
     * {"username": "x"}.
     */
    @POST
    @Path("assign-user-task")
    @JvmName(ASSIGN_USER_TASK)
    fun assignUserTask(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long,
                       @QueryParam(Params.STEP_INSTANCE_ID) stepInstanceId: Long,
                       payload: Map<String, Any>): Unit {
        // A missing key and an explicit null both lead to a 400 response.
        if (payload["username"] == null) {
            throw BadRequestException("missing username")
        }
        // toString() accepts any JSON value, so a number 42 becomes the username "42".
        val username: String = payload["username"].toString()
        val dlocName: String = context.dataLocationName.nameString()
        // The command carries only the data location, the step id and the username; the workflow
        // instance path id does not go into it.
        return userTaskApplicationService.assign(AssignCommand(
                dlocName,
                StepInstanceId(stepInstanceId),
                username
        ))
    }

    /**
     * Releases the assignment of a user task step, identified by the stepInstanceId query
     * parameter.
     */
    @POST
    @Path("release-user-task")
    @JvmName(RELEASE_USER_TASK)
    fun releaseUserTask(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long,
                        @QueryParam(Params.STEP_INSTANCE_ID) stepInstanceId: Long): Unit {
        val dlocName: String = context.dataLocationName.nameString()
        return userTaskApplicationService.release(ReleaseCommand(
                dlocName,
                StepInstanceId(stepInstanceId)
        ))
    }

    /**
     * Asks the user task service to refresh the candidate users of the given step.
     */
    @POST
    @Path("refresh-user-task")
    @JvmName(REFRESH_USER_TASK)
    fun refreshUserTask(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long,
                        @QueryParam(Params.STEP_INSTANCE_ID) stepInstanceId: Long): Unit {
        val dlocName: String = context.dataLocationName.nameString()
        return userTaskApplicationService.refreshCandidates(RefreshCandidatesCommand(
                dlocName,
                StepInstanceId(stepInstanceId)
        ))
    }

    /**
     * History view: either the whole instance or a single parallel branch.
     */
    @GET
    @Path("history")
    @JvmName(HISTORY)
    fun history(@PathParam(Params.WORKFLOW_INSTANCE_ID) workflowInstanceId: Long,
                @QueryParam(PARENT_STEP_INSTANCE_ID) parentStepInstanceId: Long?,
                @QueryParam(BRANCH_NAME) branchName: String?): Representation {
        return UnavailableTaskExceptionMapper.call {
            // The branch history is used only when both parentStepInstanceId and branchName are
            // present; if just one of them is given, the whole instance history is returned
            // instead.
            val history = if (parentStepInstanceId != null && branchName != null) workflowHistoryApplicationService
                    .historyOfParallelBranch(parentStepInstanceId, branchName, context.dataLocationName, LocaleContextHolder.getLocale())
            else workflowHistoryApplicationService
                    .historyOfWorkflowInstance(workflowInstanceId, context.dataLocationName, LocaleContextHolder.getLocale())
            // The self link carries only the workflow instance id, so it does not repeat the
            // branch query parameters.
            Representation(history).addLinks(
                    linkTo(Endpoints.HISTORY, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)).withSelfRel()
            )
        }
    }

    @Path("attachments")
    @JvmName(WORKFLOW_ATTACHMENTS_RESOURCE)
    fun workflowAttachmentsResource(): WorkflowAttachmentsResource {
        // initResource injects request-scoped members into the constructor-supplied instance.
        return resourceContext.initResource(workflowAttachmentsResource)
    }

    /**
     * Builds the initiator card. The names are null when the user has no personal information, and
     * the avatar is null when there is no image or its content is null; otherwise the bytes are
     * turned into a data URL.
     */
    private fun userDisplayCard(username: String): Api.WorkflowDetails.UserDisplayCard {
        val personalInformation = userQueryService.personalInformationOfUsername(username)
        val avatar = userQueryService.avatarImageOfUsername(username)?.content?.let { dataUrlService.getByteArrayAsDataUrl(it) }
        return Api.WorkflowDetails.UserDisplayCard(
                username,
                personalInformation?.firstName,
                personalInformation?.lastName,
                avatar
        )
    }

    /**
     * initResource must run before getUserRepresentation so that the shared userResource has its
     * request-scoped members injected; the user representations are then produced in the order of
     * the given set.
     */
    private fun createEmbeddedUserRepresentations(usernames: Set<String>): Iterable<Representation> {
        resourceContext.initResource(userResource)
        return usernames.map { userResource.getUserRepresentation(it) }
    }

    /**
     * The link carries only the userName parameter and is named by the username, so a client can
     * match each link to its embedded user.
     */
    private fun linkToUser(username: String): Link {
        return linkTo(Endpoint.of(UserResource::class.java), mapOf("userName" to username))
                .withRel(DataUILinkRels.USER)
                .withProfile(UserResource.USER_REPRESENTATION_TYPE)
                .withName(username)
    }

    /**
     * Collects the initiator, the assignee of the current root step if there is one, and every
     * candidate or assignee found in the step tree. The LinkedHashSet drops duplicates but keeps
     * first-seen order, and the result is read-only.
     */
    private fun extractRelatedUsernames(fullWorkflowInstanceData: FullWorkflowInstanceData): Set<String> {
        return LinkedHashSet<String>().apply {
            add(fullWorkflowInstanceData.workflowInstanceData.initiatorName)
            fullWorkflowInstanceData.workflowInstanceData.currentRootStepInfoData?.assignee
                    ?.let { add(it) }
            addAll(extractRelatedUsernames(fullWorkflowInstanceData.stepInstancesData))
        }.let { Collections.unmodifiableSet(it) }
    }

    /**
     * Walks the tree depth first: for each step it adds the user task's candidates and then its
     * assignee, and then recurses into the steps of each branch of that step. Steps without a user
     * task add only what their branches contain.
     */
    private fun extractRelatedUsernames(stepInstancesData: List<FullWorkflowInstanceData.StepInstanceData>): Set<String> {
        val usernames = LinkedHashSet<String>()
        stepInstancesData.forEach { stepInstanceData ->
            stepInstanceData.userTaskData?.let {
                usernames.addAll(it.candidates)
                it.assignee?.let { assignedUser -> usernames.add(assignedUser) }
            }
            stepInstanceData.branchInstancesData.forEach { branchInstanceData -> usernames.addAll(extractRelatedUsernames(branchInstanceData.stepInstancesData)) }
        }
        return usernames.let { Collections.unmodifiableSet(it) }
    }

    /**
     * Builds the admin links from the instance status and its steps. The id in the links comes
     * from the loaded data (a BigInteger), not from the path Long.
     */
    private fun createAdminOperationLinks(fullWorkflowInstanceData: FullWorkflowInstanceData): List<Link> {
        val links = mutableListOf<Link>()
        val workflowInstanceId: BigInteger = fullWorkflowInstanceData.workflowInstanceData.workflowInstanceId.id
        // Kill is offered only while the instance is IN_PROGRESS or IN_PROGRESS_WITH_ERRORS.
        if (fullWorkflowInstanceData.workflowInstanceData.status.isIn(WorkflowExtendedStatus.IN_PROGRESS, WorkflowExtendedStatus.IN_PROGRESS_WITH_ERRORS)) {
            links += linkTo(Endpoints.KILL_WORKFLOW_INSTANCE, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId))
                    .withRel(DataUILinkRels.KILL)
        }
        // Step-level links are skipped entirely once the instance is KILLED, KILLED_WITH_ERRORS or
        // COMPLETED; any other status goes on to check the steps.
        if (fullWorkflowInstanceData.workflowInstanceData.status.isNotIn(
                        WorkflowExtendedStatus.KILLED,
                        WorkflowExtendedStatus.KILLED_WITH_ERRORS,
                        WorkflowExtendedStatus.COMPLETED)) {

            // One link per matching step, named by the step id, so several retry links can sit
            // under the same rel. The same pattern repeats for assign, refresh and release.
            stepInstancesMatchingCriteria({ stepInstance -> retryableStepInstance(stepInstance) }, fullWorkflowInstanceData).forEach {
                links += linkTo(Endpoints.RETRY_STEP_INSTANCE, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId) + (Params.STEP_INSTANCE_ID to it.stepInstanceId.id))
                        .withRel(DataUILinkRels.RETRY).withName(it.stepInstanceId.id.toString())
            }
            stepInstancesMatchingCriteria({ stepInstance -> assignableUserTask(stepInstance) }, fullWorkflowInstanceData).forEach {
                links += linkTo(Endpoints.ASSIGN_USER_TASK, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId) + (Params.STEP_INSTANCE_ID to it.stepInstanceId.id))
                        .withRel(DataUILinkRels.ASSIGN).withName(it.stepInstanceId.id.toString())
            }
            stepInstancesMatchingCriteria({ stepInstance -> refreshableUserTask(stepInstance) }, fullWorkflowInstanceData).forEach {
                links += linkTo(Endpoints.REFRESH_USER_TASK, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId) + (Params.STEP_INSTANCE_ID to it.stepInstanceId.id))
                        .withRel(DataUILinkRels.REFRESH).withName(it.stepInstanceId.id.toString())
            }
            stepInstancesMatchingCriteria({ stepInstance -> releasableUserTask(stepInstance) }, fullWorkflowInstanceData).forEach {
                links += linkTo(Endpoints.RELEASE_USER_TASK, context.toUriParams() + (Params.WORKFLOW_INSTANCE_ID to workflowInstanceId) + (Params.STEP_INSTANCE_ID to it.stepInstanceId.id))
                        .withRel(DataUILinkRels.RELEASE).withName(it.stepInstanceId.id.toString())
            }
        }
        // An instance that qualifies for none of the checks yields an empty list.
        return links
    }

    /**
     * A step can be retried when it is not killed, has no end date and has recorded an error.
     */
    private fun retryableStepInstance(stepInstanceData: FullWorkflowInstanceData.StepInstanceData): Boolean {
        return !stepInstanceData.killed && stepInstanceData.endDate == null && stepInstanceData.errorData != null
    }

    /**
     * Only steps with a user task qualify. The task must be unkilled, unassigned, not started and
     * not ended, so a task can never be both assignable and releasable.
     */
    private fun assignableUserTask(stepInstanceData: FullWorkflowInstanceData.StepInstanceData): Boolean {
        val userTaskData = stepInstanceData.userTaskData ?: return false
        return !stepInstanceData.killed && userTaskData.assignee == null && userTaskData.startDate == null && userTaskData.endDate == null
    }

    /**
     * Uses exactly the assignable rule, so assign and refresh links always appear for the same
     * steps.
     */
    private fun refreshableUserTask(stepInstanceData: FullWorkflowInstanceData.StepInstanceData): Boolean {
        return assignableUserTask(stepInstanceData)
    }

    /**
     * The task must be unkilled, assigned and not ended; unlike assign, a task that has already
     * started still qualifies.
     */
    private fun releasableUserTask(stepInstanceData: FullWorkflowInstanceData.StepInstanceData): Boolean {
        val userTaskData = stepInstanceData.userTaskData ?: return false
        return !stepInstanceData.killed && userTaskData.assignee != null && userTaskData.endDate == null
    }

    /**
     * Runs the recursive search from each top-level step and joins the matches into one read-only
     * collection, keeping top-level order.
     */
    private fun stepInstancesMatchingCriteria(criteria: Predicate<FullWorkflowInstanceData.StepInstanceData>, fullWorkflowInstanceData: FullWorkflowInstanceData): Collection<FullWorkflowInstanceData.StepInstanceData> {
        val steps = mutableListOf<FullWorkflowInstanceData.StepInstanceData>()
        fullWorkflowInstanceData.stepInstancesData.forEach { step -> steps += stepInstancesMatchingCriteria(criteria, step) }
        return steps.let { Collections.unmodifiableCollection(it) }
    }

    /**
     * Searches in pre-order: a step is tested before the steps in its branches. Example: step 1
     * with a branch holding steps 2 and 3, where 1 and 3 match, gives [1, 3].
     */
    private fun stepInstancesMatchingCriteria(criteria: Predicate<FullWorkflowInstanceData.StepInstanceData>, stepInstanceData: FullWorkflowInstanceData.StepInstanceData): Collection<FullWorkflowInstanceData.StepInstanceData> {
        val steps = mutableListOf<FullWorkflowInstanceData.StepInstanceData>()
        if (criteria.test(stepInstanceData)) {
            steps += stepInstanceData
        }
        // Nesting has no depth limit; branches inside branch steps are searched the same way.
        stepInstanceData.branchInstancesData.forEach { branchInstanceData -> branchInstanceData.stepInstancesData.forEach { childStep -> steps += stepInstancesMatchingCriteria(criteria, childStep) } }
        return steps.let { Collections.unmodifiableCollection(it) }
    }

    companion object {

        /**
         * Public so other classes can refer to the summary endpoint's method name.
         */
        const val WORKFLOW_INSTANCE = "workflowInstance"

        private const val KILL_WORKFLOW_INSTANCE = "killWorkflowInstance"
        private const val RETRY_STEP_INSTANCE = "retryStepInstance"
        private const val ASSIGN_USER_TASK = "assignUserTask"
        private const val RELEASE_USER_TASK = "releaseUserTask"
        private const val REFRESH_USER_TASK = "refreshUserTask"

        private const val FULL_WORKFLOW_INSTANCE = "fullWorkflowInstance"

        private const val WORKFLOW_ATTACHMENTS_RESOURCE = "workflowAttachmentsResource"

        private const val HISTORY = "history"

        /**
         * Names of the optional history query parameters that choose branch history.
         */
        const val PARENT_STEP_INSTANCE_ID = "parentStepInstanceId"
        const val BRANCH_NAME = "branchName"
    }

    /**
     * Names of the path and query parameters. They are shared by the handler annotations and by
     * the link parameter maps, so a name change applies to both at once.
     */
    object Params {

        const val WORKFLOW_INSTANCE_ID = "workflowInstanceId"

        const val STEP_INSTANCE_ID = "stepInstanceId"
    }

    object Endpoints {

        val WORKFLOW_INSTANCE = Endpoint.of(WorkflowInstanceResource::class.java, "workflowInstance")

        val KILL_WORKFLOW_INSTANCE = Endpoint.of(WorkflowInstanceResource::class.java, "killWorkflowInstance")

        val RETRY_STEP_INSTANCE = Endpoint.of(WorkflowInstanceResource::class.java, "retryStepInstance")

        val ASSIGN_USER_TASK = Endpoint.of(WorkflowInstanceResource::class.java, "assignUserTask")

        val RELEASE_USER_TASK = Endpoint.of(WorkflowInstanceResource::class.java, "releaseUserTask")

        val REFRESH_USER_TASK = Endpoint.of(WorkflowInstanceResource::class.java, "refreshUserTask")

        val FULL_WORKFLOW_INSTANCE = Endpoint.of(WorkflowInstanceResource::class.java, "fullWorkflowInstance")

        val HISTORY = Endpoint.of(WorkflowInstanceResource::class.java, "history")

        val WORKFLOW_ATTACHMENTS_RESOURCE = Endpoint.of(WorkflowInstanceResource::class.java, "workflowAttachmentsResource")
    }

    /**
     * Response body types for the summary view.
     */
    class Api {

        /**
         * Flat summary returned by the summary GET. Due and end dates are nullable, while the
         * start date is always present.
         */
        data class WorkflowDetails(
                val name: String,
                val label: String,
                val initiator: UserDisplayCard,
                val description: String,
                val startDate: Date,
                val dueDate: Date?,
                val endDate: Date?,
                val priority: WorkflowPriority,
                val status: WorkflowExtendedStatus
        ) {
            /**
             * The initiator as shown to a client: the username plus optional names and an avatar
             * data resource.
             */
            data class UserDisplayCard(
                    val username: String,
                    val firstName: String?,
                    val lastName: String?,
                    val avatar: BlobResource?
            )
        }
    }

}
