/*
 * Serves two workflow table views, administered workflows and initiated workflows, each with a
 * column descriptor endpoint and a plain-text preferences endpoint for reading and writing. A
 * descriptor request builds a fresh column map in workflowTableColumnMap. It then picks an ordered
 * subset into Api.TableViewDescriptor and wraps it in a Representation with a self link.
 * Preference requests pass the text unchanged to and from MyTasksPrefsApplicationService, keyed by
 * the context's dataLocationName and applicationName. The injected ApplicationContext is the only
 * shared state, and every handler and the column builder read from it.
 */
package com.drarara.mdm.dataui.restapi.workflow

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.mdm.backend.field.registry.ComponentName
import com.drarara.mdm.core.domain.DataType
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.services.mytasks.MyTasksPrefsApplicationService

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.PUT
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

import kotlin.jvm.JvmField
import kotlin.jvm.JvmName

@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class WorkflowTableViewResource(
        @Context private val myTasksPrefsApplicationService: MyTasksPrefsApplicationService
) : ResourceSupport() {

    @BeanParam
    private lateinit var context: ApplicationContext

    companion object {
        private const val ADMINISTERED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR = "administeredWorkflowsTableViewDescriptor"
        private const val ADMINISTERED_WORKFLOWS_TABLE_VIEW_PREFERENCES = "administeredWorkflowsTableViewPreferences"
        private const val INITIATED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR = "initiatedWorkflowsTableViewDescriptor"
        private const val INITIATED_WORKFLOWS_TABLE_VIEW_PREFERENCES = "initiatedWorkflowsTableViewPreferences"
    }

    object Endpoints {
        val ADMINISTERED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR: Endpoint = Endpoint.of(WorkflowTableViewResource::class.java, WorkflowTableViewResource.ADMINISTERED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR)

        @JvmField
        val ADMINISTERED_WORKFLOWS_TABLE_VIEW_PREFERENCES: Endpoint = Endpoint.of(WorkflowTableViewResource::class.java, WorkflowTableViewResource.ADMINISTERED_WORKFLOWS_TABLE_VIEW_PREFERENCES)

        val INITIATED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR: Endpoint = Endpoint.of(WorkflowTableViewResource::class.java, WorkflowTableViewResource.INITIATED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR)

        @JvmField
        val INITIATED_WORKFLOWS_TABLE_VIEW_PREFERENCES: Endpoint = Endpoint.of(WorkflowTableViewResource::class.java, WorkflowTableViewResource.INITIATED_WORKFLOWS_TABLE_VIEW_PREFERENCES)

    }

    /**
     * The self link chains the parent table-view endpoint and this descriptor endpoint, filling
     * both from the same context.toUriParams() values.
     */
    @GET
    @Path("administered-workflows/descriptor")
    @JvmName("administeredWorkflowsTableViewDescriptor")
    fun administeredWorkflowsTableViewDescriptor(): Representation = Representation(getAdministeredWorkflowsTableViewDescriptor()).addLinks(
        linkTo(
            EndpointChain
                .builder()
                .append(WorkflowsResource.Endpoints.WORKFLOW_TABLE_VIEW_RESOURCE, context.toUriParams())
                .append(Endpoints.ADMINISTERED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR, context.toUriParams())
                .build()
        ).withSelfRel()
    )

    /**
     * The preference string comes back exactly as the service returns it, sent as text/plain, with
     * no parsing here.
     */
    @GET
    @Path("administered-workflows/preferences")
    @Produces(MediaType.TEXT_PLAIN)
    @JvmName("administeredWorkflowsTableViewPreferences")
    fun administeredWorkflowsTableViewPreferences(): Response =
        Response
            .ok(
                myTasksPrefsApplicationService.loadWorkflowAdminTaskPreferences(context.dataLocationName, context.applicationName),
                MediaType.TEXT_PLAIN_TYPE
            )
            .build()

    @PUT
    @Path("administered-workflows/preferences")
    @Consumes(MediaType.TEXT_PLAIN)
    fun updateAdministeredWorkflowsTableViewPreferences(preferences: String) =
        myTasksPrefsApplicationService.storeWorkflowAdminTaskPreferences(context.dataLocationName, context.applicationName, preferences)


    /**
     * Mirrors the administered descriptor handler but links to
     * INITIATED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR.
     */
    @GET
    @Path("initiated-workflows/descriptor")
    @JvmName("initiatedWorkflowsTableViewDescriptor")
    fun initiatedWorkflowsTableViewDescriptor(): Representation = Representation(getInitiatedWorkflowsTableViewDescriptor()).addLinks(
        linkTo(
            EndpointChain
                .builder()
                .append(WorkflowsResource.Endpoints.WORKFLOW_TABLE_VIEW_RESOURCE, context.toUriParams())
                .append(Endpoints.INITIATED_WORKFLOWS_TABLE_VIEW_DESCRIPTOR, context.toUriParams())
                .build()
        ).withSelfRel()
    )

    /**
     * Reads through the MyWorkflows load method, which is separate from the admin one, so the two
     * views keep independent preference strings.
     */
    @GET
    @Path("initiated-workflows/preferences")
    @Produces(MediaType.TEXT_PLAIN)
    @JvmName("initiatedWorkflowsTableViewPreferences")
    fun initiatedWorkflowsTableViewPreferences(): Response =
        Response
            .ok(
                myTasksPrefsApplicationService.loadMyWorkflowsTaskPreferences(context.dataLocationName, context.applicationName),
                MediaType.TEXT_PLAIN_TYPE
            )
            .build()

    /**
     * Writes through storeMyWorkflowsTaskPreferences, the counterpart of the load call in
     * initiatedWorkflowsTableViewPreferences.
     */
    @PUT
    @Path("initiated-workflows/preferences")
    @Consumes(MediaType.TEXT_PLAIN)
    fun updateInitiatedWorkflowsTableViewPreferences(preferences: String) =
        myTasksPrefsApplicationService.storeMyWorkflowsTaskPreferences(context.dataLocationName, context.applicationName, preferences)


    /**
     * Administered view with 11 columns, including Initiator, and with Priority placed between
     * WorkflowEndDate and WorkflowDueDate. The list order is the order sent to the client.
     * getValue throws NoSuchElementException for a key missing from the map, so each name here
     * must exist in workflowTableColumnMap.
     */
    private fun getAdministeredWorkflowsTableViewDescriptor(): Api.TableViewDescriptor {
        // The map is rebuilt on every call, so each response gets newly built TableColumn
        // instances.
        val tableColumnMap = workflowTableColumnMap();

        return Api.TableViewDescriptor(
            columnsDefinition = listOf(
                tableColumnMap.getValue("Workflow"),
                tableColumnMap.getValue("Description"),
                tableColumnMap.getValue("Status"),
                tableColumnMap.getValue("Initiator"),
                tableColumnMap.getValue("CurrentRootStep"),
                tableColumnMap.getValue("AssignedTo"),
                tableColumnMap.getValue("WorkflowStartDate"),
                tableColumnMap.getValue("WorkflowEndDate"),
                tableColumnMap.getValue("Priority"),
                tableColumnMap.getValue("WorkflowDueDate"),
                tableColumnMap.getValue("Id")
            )
        )
    }

    /**
     * Initiated view with 10 columns: Initiator is left out, and Priority comes before the three
     * date columns, unlike the administered order. The same getValue rule applies: every name must
     * be a key of workflowTableColumnMap.
     */
    private fun getInitiatedWorkflowsTableViewDescriptor(): Api.TableViewDescriptor {
        // Builds a fresh map per request, the same as the administered descriptor.
        val tableColumnMap = workflowTableColumnMap();

        return Api.TableViewDescriptor(
            columnsDefinition = listOf(
                tableColumnMap.getValue("Workflow"),
                tableColumnMap.getValue("Description"),
                tableColumnMap.getValue("Status"),
                //Hide Initiator in MyWorkflows Mode
                tableColumnMap.getValue("CurrentRootStep"),
                tableColumnMap.getValue("AssignedTo"),
                tableColumnMap.getValue("Priority"),
                tableColumnMap.getValue("WorkflowStartDate"),
                tableColumnMap.getValue("WorkflowEndDate"),
                tableColumnMap.getValue("WorkflowDueDate"),
                tableColumnMap.getValue("Id")
            )
        )
    }

    /**
     * Builds value sources first, then one TableColumn per key, each key equal to its column name.
     * Display-card columns and CurrentRootStep call sortable(false), while the others keep the
     * builder's default. WorkflowDueDate and Id set visibleByDefault(false). Header label keys
     * come from a MessageKeyFactory tied to context.dataLocationName.
     */
    private fun workflowTableColumnMap(): Map<String, TableColumn> {
        // Reading context here requires the @BeanParam injection to have happened, which is only
        // the case inside a request handler.
        val messageKeyFactory = MessageKeyFactory(context.dataLocationName)
        /*WORKFLOW*/
        val workflowPrimaryTextVs = AtomicValueSource.fromStringExpression("WorkflowPrimary")
        // The Workflow card shows two text lines built from the WorkflowPrimary and
        // WorkflowSecondary expressions.
        val workflowSecondaryTextVs = AtomicValueSource.fromStringExpression("WorkflowSecondary")
        // hideAvatarImage is set to the boolean literal true, so this card is configured without
        // an avatar, unlike the Initiator and AssignedTo cards.
        val workflowDisplayCardVs = DisplayCardValueSource
            .builder()
            .primaryText(workflowPrimaryTextVs)
            .secondaryText(workflowSecondaryTextVs)
            .hideAvatarImage(AtomicValueSource.fromBooleanLiteral(true))
            .build()

        /*DESCRIPTION*/
        val descriptionVs = AtomicValueSource.fromStringExpression("Description")
        /*STATUS*/
        val statusVs = AtomicValueSource.fromStringExpression("Status");
        /*INITIATOR*/
        val initiatorPrimaryTextVs = AtomicValueSource.fromStringExpression("Initiator")
        // The avatar is read as a BINARY expression rather than a string.
        val initiatorAvatarImageVs = AtomicValueSource.fromExpression("InitiatorImage", DataType.BINARY)
        // Sets avatarImageSourceType to the string literal content and forceAvatarWhenTitlePresent
        // to true. AssignedTo uses the same settings, so the two cards should be changed together.
        val initiatorVs = DisplayCardValueSource
            .builder()
            .primaryText(initiatorPrimaryTextVs)
            .avatarImage(initiatorAvatarImageVs)
            .avatarImageSourceType(AtomicValueSource.fromStringLiteral("content"))
            .forceAvatarWhenTitlePresent(AtomicValueSource.fromBooleanLiteral(true))
            .build()
        /*CURRENT ROOT STEP*/
        val currentRootStepVs = AtomicValueSource.fromStringExpression("CurrentRootStep")
        /*ASSIGNED TO*/
        val assignedToPrimaryTextVs = AtomicValueSource.fromStringExpression("AssignedTo")
        // Same pattern as the Initiator avatar, reading the AssignedToImage expression as BINARY.
        val assignedToAvatarImageVs = AtomicValueSource.fromExpression("AssignedToImage", DataType.BINARY)
        // Built with the same builder calls as the Initiator card, so a change to one card's
        // options likely belongs in the other too.
        val assignedToVs = DisplayCardValueSource
            .builder()
            .primaryText(assignedToPrimaryTextVs)
            .avatarImage(assignedToAvatarImageVs)
            .avatarImageSourceType(AtomicValueSource.fromStringLiteral("content"))
            .forceAvatarWhenTitlePresent(AtomicValueSource.fromBooleanLiteral(true))
            .build()
        /*START DATE*/
        val startDateVs = AtomicValueSource.fromExpression("StartDate", DataType.TIMESTAMP)
        /*END DATE*/
        val endDateVs = AtomicValueSource.fromExpression("EndDate", DataType.TIMESTAMP)
        /* DUE DATE*/
        val dueDateVs = AtomicValueSource.fromExpression("DueDate", DataType.TIMESTAMP)
        /*PRIORITY*/
        val priorityVs = AtomicValueSource.fromStringExpression("Priority");

        // Read as a long integer, rendered by the idField component, and hidden by default in both
        // views.
        val idVs = AtomicValueSource.fromLongIntegerExpression("Id");

        // Both descriptors look up columns by these keys. mapOf keeps insertion order, but the
        // output order comes only from the descriptor lists. Each column stores its value source
        // under the key value in its ComponentConfig.
        return mapOf(
            "Workflow" to TableColumn
                .builder()
                .name("Workflow")
                .headerLabelKey(messageKeyFactory.createTaskTableViewWorkflowColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.displayCardField(), mapOf(
                    "value" to workflowDisplayCardVs
                )))
                .sortable(false)
                .build(),
            "Description" to TableColumn
                .builder()
                .name("Description")
                .headerLabelKey(messageKeyFactory.createTaskTableViewDescriptionColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.textField(), mapOf("value" to descriptionVs)))
                .build(),
            "Status" to TableColumn
                .builder()
                .name("Status")
                .headerLabelKey(messageKeyFactory.createTaskTableViewStatusColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.textField(), mapOf("value" to statusVs)))
                .build(),
            "Initiator" to TableColumn
                .builder()
                .name("Initiator")
                .headerLabelKey(messageKeyFactory.createTaskTableViewInitiatorColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.displayCardField(), mapOf(
                    "value" to initiatorVs
                )))
                .sortable(false)
                .build(),
            "CurrentRootStep" to TableColumn
                .builder()
                .name("CurrentRootStep")
                .headerLabelKey(messageKeyFactory.createTaskTableViewCurrentRootStepColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.textField(), mapOf("value" to currentRootStepVs)))
                .sortable(false)
                .build(),
            "AssignedTo" to TableColumn
                .builder()
                .name("AssignedTo")
                .headerLabelKey(messageKeyFactory.createTaskTableViewAssignedToColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.displayCardField(), mapOf("value" to assignedToVs)))
                .sortable(false)
                .build(),
            "WorkflowStartDate" to TableColumn
                .builder()
                .name("WorkflowStartDate")
                .headerLabelKey(messageKeyFactory.createTaskTableViewStartDateColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.textField(), mapOf("value" to startDateVs)))
                .build(),
            "WorkflowEndDate" to TableColumn
                .builder()
                .name("WorkflowEndDate")
                .headerLabelKey(messageKeyFactory.createTaskTableViewEndDateColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.textField(), mapOf("value" to endDateVs)))
                .build(),
            "WorkflowDueDate" to TableColumn
                .builder()
                .name("WorkflowDueDate")
                .headerLabelKey(messageKeyFactory.createTaskTableViewDueDateColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.textField(), mapOf("value" to dueDateVs)))
                .visibleByDefault(false)
                .build(),
            "Priority" to TableColumn
                .builder()
                .name("Priority")
                .headerLabelKey(messageKeyFactory.createTaskTableViewPriorityColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.textField(), mapOf("value" to priorityVs)))
                .build(),
            "Id" to TableColumn
                .builder()
                .name("Id")
                .headerLabelKey(messageKeyFactory.createTaskTableViewIdColumnLabelMessageKey())
                .componentConfig(ComponentConfig.create(ComponentName.idField(), mapOf("value" to idVs)))
                .visibleByDefault(false)
                .build()

        )
    }

    /**
     * Neither descriptor builder passes tableRowLines, so every response carries 2. NON_NULL drops
     * null properties from the JSON, but both properties are non-nullable here, so both always
     * appear.
     */
    class Api {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class TableViewDescriptor(
            val tableRowLines: Int = 2,
            val columnsDefinition: List<TableColumn>
        )
    }
}
