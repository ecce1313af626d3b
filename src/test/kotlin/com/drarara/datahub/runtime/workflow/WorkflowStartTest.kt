package com.drarara.datahub.runtime.workflow

import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.definition.data.StartEventType
import com.drarara.datahub.runtime.workflow.service.history.data.AutomationHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.ParallelBlockHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.RouterHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.UserTaskHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.WorkflowStartHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.management.command.ClaimCommand
import com.drarara.datahub.runtime.workflow.service.management.command.CompleteCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartCommand
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.CustomDataCriteria
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.DataPageCriteria
import com.drarara.mdm.api.rest.workflow.UserTaskInstanceController
import com.drarara.mdm.api.rest.workflow.WorkflowDefinitionsController
import com.drarara.mdm.api.rest.workflow.WorkflowInstanceController
import com.drarara.mdm.api.rest.workflow.WorkflowInstanceManager
import com.drarara.mdm.appbuilder.backend.adapter.persistence.DefaultFcoRepository
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.appbuilder.backend.services.InternalModelAccessService
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController.BoViewContext
import com.drarara.mdm.dataui.restapi.browsing.ItemProcessingActionController.ActionPerformParams
import com.drarara.commons.rest.Representation
import com.drarara.mdm.dashboard.DashboardTestSupport
import com.drarara.mdm.datahub.admin.DataLocationConfig
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.taskboard.Api
import com.drarara.mdm.dataui.restapi.notification.CurrentUserNotificationSettingsResource
import com.drarara.mdm.dataui.restapi.usertask.UserTaskResource
import com.drarara.mdm.dataui.restapi.workflow.WorkflowDefinitionResource
import com.drarara.mdm.dataui.restapi.workflow.WorkflowInstanceResource
import com.drarara.mdm.dataui.services.workflow.history.HistoryWithUserInfo
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.infra.security.UserAuth
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.domain.AutomationType
import com.drarara.mdm.metamodel.domain.EmailContentType
import com.drarara.mdm.metamodel.domain.EmailRecipientSourceType
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Automation
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.AutomationTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Branch
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.BranchEndEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.BranchStartEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DatabaseProcedureArgument
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.EmailCustomParameter
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.EmailRecipientSource
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.EndEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.ParallelBlock
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.ParallelBlockTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Route
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Router
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEventTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartupContext
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTask
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTaskTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.WorkflowMetadataChange
import com.drarara.notifications.server.email.EmailNotificationServer
import com.drarara.platform.datasource.core.PlatformDataSource
import com.drarara.platform.datasource.core.PlatformDataSourceName
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets
import com.drarara.platform.datasource.core.PlatformDataSourceUsage
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService
import com.drarara.platform.md.core.metadata.FakeNextGenModelValidationService
import com.drarara.platform.md.core.metadata.ModelDomainMetadata
import com.drarara.platform.md.core.modeledition.ModelEditionMgr
import com.drarara.platform.md.core.workunit.ModelRealm
import com.drarara.platform.md.core.workunit.ModelRealmFactory
import com.drarara.platform.md.domain.model.AttributeAccessType
import com.drarara.platform.product.ApplicationContextImpl
import com.drarara.platform.product.PlatformServer
import com.drarara.platform.repository.core.metadata.RepositoryDomain
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.repository.domain.repository.DataLocationType
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.ModelEditionStatus
import com.drarara.platform.repository.domain.repository.PluginNotificationServer
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.PlaintextSecret
import com.icegreen.greenmail.junit5.GreenMailExtension
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetupTest
import kotlinx.serialization.ExperimentalSerializationApi
import org.eclipse.jetty.server.ServerConnector
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import org.junit.jupiter.api.extension.RegisterExtension
import org.junit.jupiter.api.io.TempDir
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import jakarta.ws.rs.container.ResourceContext
import java.lang.reflect.Proxy
import java.math.BigInteger
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64
import java.nio.file.Files
import java.nio.file.Path
import java.sql.DriverManager
import java.util.Locale
import java.util.Properties
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The workflow engine as the start creates and serves it, on a data location deployed by the start:
 * the resources under their mounts behind the licence filter, then each job through the start's
 * own objects (013's resources, and the services that 010's controllers call, as the platform is
 * never ready without a licence key).
 */
@OptIn(ExperimentalSerializationApi::class)
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class WorkflowStartTest {

    /** The start, with its protected component lists reachable from the test. */
    class Start(settings: Properties) : PlatformServer(settings) {
        fun restApi(): List<Any> = restApiComponents()
        fun dataUI(): List<Any> = dataUIComponents()
    }

    companion object {
        private const val REPOSITORY = "wf_start_repo_test"
        private const val DLOC_DB = "wf_start_dloc_test"
        private const val DLOC_USER = "wf_start_dloc_user"
        private val DLOC = DataLocationName.valueOf("CustomerHub")
        private val APP = ApplicationName.valueOf("CustomerApp")

        @TempDir
        @JvmStatic
        lateinit var dir: Path

        private lateinit var start: Start
        private lateinit var dataUI: List<Any>
        private lateinit var instanceId: BigInteger

        @BeforeAll
        @JvmStatic
        fun deployAModelWithAWorkflow() {
            dropDatabases()
            admin("create database $REPOSITORY")
            admin("create role $DLOC_USER login")
            admin("create database $DLOC_DB owner $DLOC_USER")
            Files.writeString(dir.resolve("users.properties"),
                "alice: secret, drararaAdmin\nbob: secret, approver\ncarol: secret, checker\n")
            val settings = Properties()
            mapOf("port" to "0", "web.dir" to dir.toString(), "repository.url" to "jdbc:postgresql://localhost:5432/$REPOSITORY",
                "repository.user" to "postgres", "repository.password" to "", "secrets.masterKey" to "workflow key",
                "users.file" to dir.resolve("users.properties").toString(), "configuration.dir" to dir.resolve("configuration").toString())
                .forEach { (key, value) -> settings.setProperty(key, value) }
            start = Start(settings)
            start.startPlatformManager()
            SecurityContextHolder.setContextWithUserAndRoles("alice", setOf())
            val domains = ApplicationContextImpl.instance().mdaDomainConfiguration.mdaDomainManager
            val repository = domains.getRealmFactory(RepositoryDomain.DOMAIN_ID).dataSource
            val dsName = PlatformDataSourceName("DLOC_DS")
            PlatformDataSourceApplicationService(repository).savePlatformDataSource(PlatformDataSource(dsName, "The data location database",
                setOf(PlatformDataSourceUsage.DATA_LOCATION), PlatformDataSourcePoolConfig(null,
                    MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/$DLOC_DB"), MaybeSecret.NonSecret(DLOC_USER),
                    ApplicationContextImpl.instance().secretsManagementService.encryptSecretData(
                        PlatformDataSourceSecrets.dataSourceContext(dsName), PlaintextSecret.fromString("unused")),
                    30_000, 600_000, 0, 1_800_000, null, 1, 4, null, 5_000, mapOf()), listOf(), null, null))
            dataUI = start.dataUI()

            val created = ModelEditionMgr(domains, null, null, null, FakeNextGenModelValidationService(), null)
                .createRootModelEdition("CustomerHub", "CustomerHub", null, "main", "Main", null, "alice")
            val repositoryRealm = domains.getRealm(RepositoryRealm.REALM_ID) as RepositoryRealm
            ModelRealmFactory(repository, ModelDomainMetadata(), repositoryRealm).createRealm(created).createWorkUnit("alice").use { wu: IWorkUnit ->
                val model = ModelRealm.getModel(wu, created.modelUUID)
                val customer = model.addBasicEntityUuidGeneratedId("Customer")
                customer.addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80))
                customer.addCollection("CustomerList").addTableColumn("CustomerName")
                customer.getOrCreateDefaultDisplayCard()
                customer.addStepperWithRootCollectionStep("EditCustomer")
                customer.addForm("CustomerForm")
                customer.addActionSet("CustomerActions").apply { isDefaultActionSet = true }.addStartWorkflowEntityAction()
                    .apply { workflowName = "Approval"; startEventName = "Start" }
                model.addApplication(APP.nameString())
                model.addModelPrivGrant("approver").addEntityPrivGrant(customer).defaultAccessType = AttributeAccessType.READ
                wu.persist()
            }
            InternalModelAccessService(DataSourceTransactionManager(repository), DefaultFcoRepository(repository), ModelObjectSerializer())
                .saveModel(ModelEditionId(ModelName(created.modelName), BranchId(created.branchID), EditionId(created.editionID)),
                    Model(workflowDefinitions = listOf(approval(), triage())), Username("alice"))
            repositoryRealm.createWorkUnit("alice", null).use { wu: IWorkUnit ->
                (wu.getObjectByID(ModelEdition::class.java, created.idValue) as ModelEdition).setStatus(ModelEditionStatus.CLOSED)
                wu.persist()
            }
            assertEquals(DataLocationStatus.DL_READY, start.dataLocationAdminService.createDataLocation(UserAuth.drararaAdmin("alice"), DLOC,
                DataLocationConfig.builder().dataSourceName("DLOC_DS").dataLocationLabel("Customers").dataLocationDescription("Customer hub")
                    .dataLocationType(DataLocationType.DEV).build(), created.modelEditionId).get(2, TimeUnit.MINUTES))

            dloc("insert into GD_CUSTOMER (CUSTOMER_ID, CUSTOMER_NAME, B_CLASSNAME, B_CREDATE, B_UPDDATE, B_CREATOR, B_UPDATOR, B_BATCHID) " +
                    "values ('8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d11', 'ACME', 'Customer', now(), now(), 'alice', 'alice', 1)")
        }

        /** Start (on a selected customer) -> Review (approvers) -> Check (checkers) -> End. */
        private fun approval() = WorkflowDefinition(
            name = "Approval",
            rootEntities = listOf(DataAuthoringRootEntityDefinition(name = "Customer")),
            steps = listOf(
                StartEvent(name = "Start", startupContext = StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
                    authoredEntity = ModelObjectRef(listOf("Customer"))), transition = StartEventTransition(toStep = ModelObjectRef(listOf("Review")))),
                userTask("Review", "approver", UserTaskTransition(name = "Approve", toStep = ModelObjectRef(listOf("Check")))),
                userTask("Check", "checker", UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("End")))),
                EndEvent(name = "End")
            )
        )

        /**
         * Start -> Route: a known customer gets its description set (Label), then LegalReview
         * (approvers) and, after a call of WF_LOG with its name and an e-mail to the steward,
         * FinanceCheck (checkers) in parallel -> End; any other customer ends.
         */
        private fun triage() = WorkflowDefinition(
            name = "Triage",
            rootEntities = listOf(DataAuthoringRootEntityDefinition(name = "Customer")),
            steps = listOf(
                StartEvent(name = "Start", startupContext = StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
                    authoredEntity = ModelObjectRef(listOf("Customer"))), transition = StartEventTransition(toStep = ModelObjectRef(listOf("Route")))),
                Router(name = "Route", routes = listOf(Route(name = "Known", condition = "CustomerName = 'ACME'", toStep = ModelObjectRef(listOf("Label"))),
                    Route(name = "Other", toStep = ModelObjectRef(listOf("End"))))),
                Automation(name = "Label", type = AutomationType.SET_WORKFLOW_METADATA, workflowMetadataChanges = listOf(
                    WorkflowMetadataChange("DESCRIPTION", "'Triage of ' || CustomerName")), transition = AutomationTransition(toStep = ModelObjectRef(listOf("Split")))),
                ParallelBlock(name = "Split", branches = listOf(branch("Legal", userTask("LegalReview", "approver",
                    UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("BranchEnd"))))), branch("Finance",
                    Automation(name = "Log", type = AutomationType.CALL_DATABASE_PROCEDURE, databaseProcedureName = "WF_LOG",
                        databaseProcedureArguments = listOf(DatabaseProcedureArgument("N", "CustomerName")),
                        transition = AutomationTransition(toStep = ModelObjectRef(listOf("Mail")))),
                    Automation(name = "Mail", type = AutomationType.EMAIL, to = listOf(EmailRecipientSource("Steward",
                        EmailRecipientSourceType.SEMQL_EMAILS, semqlValue = "'steward@example.com'")),
                        customParameters = listOf(EmailCustomParameter("CUSTOMER", expression = "CustomerName")),
                        subject = "Check {CUSTOMER}", body = "{CUSTOMER}:\n  to check", contentType = EmailContentType.HTML_PREFORMATTED,
                        transition = AutomationTransition(toStep = ModelObjectRef(listOf("FinanceCheck")))),
                    userTask("FinanceCheck", "checker", UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("BranchEnd")))))),
                    transition = ParallelBlockTransition(toStep = ModelObjectRef(listOf("End")))),
                EndEvent(name = "End")
            )
        )

        private fun branch(name: String, vararg steps: WorkflowDefinition.Step) = Branch(name = name, steps = listOf(BranchStartEvent(
            name = "BranchStart", transition = StartEventTransition(toStep = ModelObjectRef(listOf(steps[0].name))))) + steps +
                BranchEndEvent(name = "BranchEnd"))

        private fun userTask(name: String, role: String, transition: UserTaskTransition) = UserTask(name = name,
            application = ModelObjectRef(listOf(APP.nameString())), assigneeRequiredRole = ModelObjectRef(listOf(role)),
            entity = ModelObjectRef(listOf("Customer")), stepper = ModelObjectRef(listOf("Customer", "EditCustomer")), transitions = listOf(transition))

        @AfterAll
        @JvmStatic
        fun dropDatabases() {
            if (this::start.isInitialized && start.engine != null) {
                start.engine.shutdown(false)
            }
            listOf(REPOSITORY, DLOC_DB).forEach { admin("drop database if exists $it with (force)") }
            admin("drop role if exists $DLOC_USER")
        }

        private fun admin(sql: String) = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres").use {
            it.createStatement().execute(sql)
        }

        private fun dloc(sql: String): List<String> = DriverManager.getConnection("jdbc:postgresql://localhost:5432/$DLOC_DB?user=postgres").use {
            val statement = it.createStatement()
            if (!statement.execute(sql)) emptyList() else statement.resultSet.use { rs -> generateSequence { if (rs.next()) rs.getString(1) else null }.toList() }
        }

        private inline fun <reified T> resource(path: String): T =
            DashboardTestSupport.inject(dataUI.filterIsInstance<T>().single(), path)

        /** Sets the data location and application that JAX-RS would inject into the resource's context field. */
        private fun <T : Any> withContext(resource: T): T = resource.apply {
            javaClass.getDeclaredField("context").apply { isAccessible = true }.set(this, ApplicationContext(DLOC, APP))
        }

        private fun asUser(name: String, vararg roles: String) = SecurityContextHolder.setContextWithUserAndRoles(name, roles.toSet())
    }

    @RegisterExtension
    @JvmField
    val smtp = GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())

    @Test
    @Order(1)
    fun aDeployedWorkflowIsListedAndStartedOnARecord() {
        val restApi = start.restApi()
        listOf(WorkflowDefinitionsController::class.java, WorkflowInstanceController::class.java, UserTaskInstanceController::class.java)
            .forEach { type -> assertTrue(restApi.any { type.isInstance(it) }, type.simpleName) }
        val server = start.createServer()
        server.start()
        try {
            val port = (server.connectors[0] as ServerConnector).localPort
            // No licence key: both mounts refuse the workflow resources like every other REST resource.
            listOf("rest/workflows/CustomerHub/workflow-instances", "internal-dataui/dlocs/CustomerHub/apps/CustomerApp/workflow-defs/Approval")
                .forEach { path ->
                    val response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:$port/api/$path"))
                        .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:secret".toByteArray())).build(),
                        HttpResponse.BodyHandlers.ofString())
                    assertEquals(503, response.statusCode(), path)
                }
        } finally {
            server.stop()
        }

        asUser("alice", "drararaAdmin")
        val definitions = start.workflowDefinitionQueryService.deployedWorkflowDefinitionsDataOfDataLocation(DLOC.nameString(), Locale.ENGLISH)
        assertEquals(listOf("Approval", "Triage"), definitions.map { it.name })
        assertEquals(setOf("Approval", "Triage"), start.dataLocationLogicalModelProvider.getLogicalModel(DLOC).workflows.keys)
        assertEquals(listOf("Start" to StartEventType.FROM_SELECTION, "Review" to null, "Check" to null),
            definitions.first().stepsData.map { it.name to it.startEventType })
        val definition = resource<WorkflowDefinitionResource>("dlocs/CustomerHub/apps/CustomerApp/workflow-defs/Approval")
            .workflowDefRepresentation(ApplicationContext(DLOC, APP), "Approval")
        assertTrue(definition.links.containsKey("self"), definition.links.toString())

        // Started on the selected customer by the customers' collection's action, as the data UI serves it.
        val browsing = resource<BrowsingRootController>("dlocs/CustomerHub/apps/CustomerApp/boviews/SEM_ENTITY_LINEAGE_Customer/GD")
        BrowsingRootController::class.java.getDeclaredField("resourceContext").apply { isAccessible = true }.set(browsing,
            Proxy.newProxyInstance(ResourceContext::class.java.classLoader, arrayOf(ResourceContext::class.java)) { _, _, args ->
                DashboardTestSupport.inject(args[0], "dlocs/CustomerHub/apps/CustomerApp/boviews/SEM_ENTITY_LINEAGE_Customer/GD") })
        val selection = ActionPerformParams()
        ActionPerformParams::class.java.getDeclaredField("selectedRecordIds").apply { isAccessible = true }
            .set(selection, listOf(RecordID.forGoldenEntity("CustomerID", UUID.fromString("8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d11"))))
        val started = browsing.getStartWorkflowActionController(BoViewContext(DLOC, APP, "SEM_ENTITY_LINEAGE_Customer", DataAccessViewType.GD),
            "Approval.Start", null, null).performWithAttachments(selection, listOf()).entity as Representation
        assertEquals(mapOf("startedWorkflowCount" to 1), started.content)
        instanceId = dloc("select ID from WF_WORKFLOW_INSTANCE").single().toBigInteger()
        assertEquals(listOf("Customer", "8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d11"),
            dloc("select ROOT_RECORD_ENTITY from WF_WORKFLOW_INSTANCE union all select ROOT_RECORD_ID from WF_WORKFLOW_INSTANCE"))
        assertThrows(InvalidClientRequestException::class.java) {
            WorkflowInstanceManager(start.workflowInstanceApplicationService, start.workflowInstanceQueryService, start.workflowDefinitionQueryService)
                .start(DLOC.nameString(), APP.nameString(), "Approval", "Start", "CustomerName = 'Nobody'", null, null, null, null, null,
                    null, locale = Locale.ENGLISH)
        }
    }

    @Test
    @Order(2)
    fun theRoleOfTheFirstTaskTakesItAndCompletesItWithATransition() {
        asUser("bob", "approver")
        val reports = start.taskListReportingService.todoUserTaskReportsDataOfApplication(APP.nameString(), DLOC.nameString(), Locale.ENGLISH)
        assertEquals(listOf("Review" to 1L), reports.map { it.userTaskName to it.instanceCount })
        val board = withContext(DashboardTestSupport.inject(start.taskBoardResource(start.directDupsManagementProcessor), "task-board"))
        assertEquals(listOf("Approval.Review" to 1L), (board.taskBoard().content as Map<*, *>)["TODO"].let { it as Collection<*> }
            .map { (it as Api.TaskDescriptor).taskName to it.instanceCount })
        val todo = start.taskListQueryService.todoUserTasksDataOfTaskDefinition("Review", "Approval", DLOC.nameString(),
            DataPageCriteria(listOf(), 0, 10), CustomDataCriteria(setOf("CustomerName")) { null }).elements
        assertEquals(listOf(instanceId), todo.map { it.workflowInstanceId.toBigInteger() })
        assertEquals(mapOf("CustomerName" to "ACME"), todo.single().userTaskCustomData.asMap())
        val review = StepInstanceId(todo.single().stepInstanceId.toBigInteger())

        start.userTaskApplicationService.claim(ClaimCommand(DLOC.nameString(), review))
        start.userTaskApplicationService.start(StartCommand(DLOC.nameString(), review))
        assertEquals(1L, start.taskListReportingService.countAllInProgressUserTasksOfApplication(APP.nameString(), DLOC.nameString()))
        start.userTaskApplicationService.complete(CompleteCommand(DLOC.nameString(), review, "Approve", comment = "Fine",
            attachments = listOf(AttachmentData("review.txt", "Looks good".toByteArray()))))

        val check = start.userTaskQueryService.userTasksDataOfCriteria(UserTaskCriteria.Builder().stepName("Check").build(),
            DLOC.nameString(), Locale.ENGLISH).elements.single()
        assertEquals(setOf("carol"), check.candidates)
        assertEquals(UserTaskStatus.UNASSIGNED, check.status)
        assertThrows(AuthorizationException::class.java) { start.userTaskApplicationService.claim(ClaimCommand(DLOC.nameString(), check.stepInstanceId)) }
        assertThrows(RequestNotAllowedException::class.java) {
            start.userTaskApplicationService.complete(CompleteCommand(DLOC.nameString(), review, "Approve"))
        }
        val history = (withContext(resource<WorkflowInstanceResource>("dlocs/CustomerHub/apps/CustomerApp/workflows/$instanceId/history"))
            .history(instanceId.toLong(), null, null).content as HistoryWithUserInfo).historyEntries
        assertEquals(listOf("Start", "Review", "Check"), history.map { it.name })
        assertEquals("alice", (history[0] as WorkflowStartHistoryEntryData).initiatorName)
        assertEquals(listOf("bob" to "Approve", null to null), history.drop(1).map {
            (it as UserTaskHistoryEntryData).assignee to it.transitionName
        })

        asUser("carol", "checker")
        start.userTaskApplicationService.claim(ClaimCommand(DLOC.nameString(), check.stepInstanceId))
        start.userTaskApplicationService.start(StartCommand(DLOC.nameString(), check.stepInstanceId))
        assertThrows(InvalidClientRequestException::class.java) {
            start.userTaskApplicationService.complete(CompleteCommand(DLOC.nameString(), check.stepInstanceId, "Approve"))
        }
        assertEquals(UserTaskStatus.STARTED, start.userTaskQueryService.userTaskDataOfId(check.stepInstanceId, DLOC.nameString(),
            Locale.ENGLISH).status)
    }

    @Test
    @Order(3)
    fun anAttachmentAndTheNotificationSettingsReadBack() {
        asUser("bob", "approver")
        val review = start.userTaskQueryService.userTasksDataOfCriteria(UserTaskCriteria.Builder().stepName("Review").build(),
            DLOC.nameString(), Locale.ENGLISH).elements.single().stepInstanceId
        val attachmentId = dloc("select ID from WF_ATTACHMENT where STEP_INSTANCE_ID = ${review.id}").single()
        val userTask = withContext(resource<UserTaskResource>("dlocs/CustomerHub/apps/CustomerApp/user-tasks/${review.id}/attachments"))
        // The sub-resource locator, with the injection that JAX-RS makes into the resource it returns.
        UserTaskResource::class.java.getDeclaredField("resourceContext").apply { isAccessible = true }.set(userTask,
            Proxy.newProxyInstance(ResourceContext::class.java.classLoader, arrayOf(ResourceContext::class.java)) { _, _, args -> args[0] })
        val attachments = withContext(userTask.userTaskAttachmentsResource())
        val content = attachments.userTaskInstanceAttachmentContent(review.id.toLong(), attachmentId)
        assertEquals("Looks good", String(content.entity as ByteArray))
        assertEquals("text/plain", content.mediaType.toString())

        val settings = resource<CurrentUserNotificationSettingsResource>("dlocs/CustomerHub/apps/CustomerApp/current-user-notification-settings")
        settings.saveSettings(ApplicationContext(DLOC, APP), CurrentUserNotificationSettingsResource.NotificationSettings(
            enableCandidateNotifications = false, enableAssigneeNotifications = true, enableUserTaskTimeLimitNotifications = false,
            enableWorkflowDueDateNotifications = true))
        assertEquals(CurrentUserNotificationSettingsResource.NotificationSettings(false, true, false, true),
            settings.notificationSettings(ApplicationContext(DLOC, APP)).content)
        asUser("carol", "checker")
        assertTrue((settings.notificationSettings(ApplicationContext(DLOC, APP)).content as CurrentUserNotificationSettingsResource.NotificationSettings)
            .enableCandidateNotifications)
    }

    @Test
    @Order(4)
    fun aRouterAnAutomationAndAParallelBlockRunToTheEnd() {
        asUser("alice", "drararaAdmin")
        dloc("create table WF_CALLS (NAME varchar(80))")
        dloc("grant insert on WF_CALLS to $DLOC_USER")
        dloc("create procedure WF_LOG(N varchar) language sql as 'insert into WF_CALLS values (N)'")
        ApplicationContextImpl.instance().mdaDomainConfiguration.mdaDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")
            .use { wu: IWorkUnit ->
                val server = PluginNotificationServer(wu.objMgr)
                server.name = "workflows"
                server.serverPluginID = EmailNotificationServer.PLUGIN_ID
                server.setDefault(true)
                mapOf(EmailNotificationServer.PARAM_HOST to "localhost", EmailNotificationServer.PARAM_PORT to smtp.smtp.port.toString(),
                    EmailNotificationServer.PARAM_FROM to "workflows@example.com").forEach { (name, value) ->
                    server.addNotificationServerProperty().apply { this.name = name; this.value = value }
                }
                wu.persist()
            }
        val id = WorkflowInstanceManager(start.workflowInstanceApplicationService, start.workflowInstanceQueryService,
            start.workflowDefinitionQueryService).start(DLOC.nameString(), APP.nameString(), "Triage", "Start", "CustomerName = 'ACME'",
            null, null, null, null, null, null, locale = Locale.ENGLISH).workflowInstances.single().workflowInstanceId
        fun instance() = start.workflowInstanceQueryService.workflowInstanceDataOfId(WorkflowInstanceId(id), DLOC.nameString(), Locale.ENGLISH)
        assertEquals("Triage of ACME", instance().description)
        assertEquals(listOf("ACME"), dloc("select NAME from WF_CALLS"))
        val mail = smtp.receivedMessages.single()
        assertEquals(listOf("steward@example.com", "Check ACME", "<pre>ACME:\r\n  to check</pre>"),
            listOf(mail.allRecipients.single().toString(), mail.subject, GreenMailUtil.getBody(mail)))
        listOf(Triple("bob", "approver", "Split.Legal.LegalReview"), Triple("carol", "checker", "Split.Finance.FinanceCheck")).forEach { (user, role, task) ->
            assertEquals(WorkflowExtendedStatus.IN_PROGRESS, instance().status)
            asUser(user, role)
            val taskId = start.userTaskQueryService.userTasksDataOfCriteria(UserTaskCriteria.Builder().stepName(task).build(),
                DLOC.nameString(), Locale.ENGLISH).elements.single().stepInstanceId
            start.userTaskApplicationService.claim(ClaimCommand(DLOC.nameString(), taskId))
            start.userTaskApplicationService.start(StartCommand(DLOC.nameString(), taskId))
            start.userTaskApplicationService.complete(CompleteCommand(DLOC.nameString(), taskId, "Done"))
        }
        assertEquals(WorkflowExtendedStatus.COMPLETED, instance().status)

        val history = withContext(resource<WorkflowInstanceResource>("dlocs/CustomerHub/apps/CustomerApp/workflows/$id/history"))
        fun entries(block: Long?, branch: String?) = (history.history(id.toLong(), block, branch).content as HistoryWithUserInfo).historyEntries
        assertEquals(listOf(WorkflowStartHistoryEntryData::class, RouterHistoryEntryData::class, AutomationHistoryEntryData::class,
            ParallelBlockHistoryEntryData::class), entries(null, null).map { it::class })
        val split = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = 'Split' and WORKFLOW_INSTANCE_ID = $id").single().toLong()
        assertEquals(listOf("Legal", "Split.Legal.LegalReview"), entries(split, "Legal").map { it.name })
    }
}
