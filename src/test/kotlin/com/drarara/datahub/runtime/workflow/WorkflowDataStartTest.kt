package com.drarara.datahub.runtime.workflow

import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.mdm.appbuilder.backend.adapter.persistence.DefaultFcoRepository
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.appbuilder.backend.services.InternalModelAccessService
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.admin.DataLocationConfig
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.infra.security.UserAuth
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.domain.AutomationType
import com.drarara.mdm.metamodel.domain.Cardinality
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Automation
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.AutomationTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.EndEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEventTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartupContext
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTask
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTaskTransition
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
import com.drarara.platform.md.domain.model.ModelJobType
import com.drarara.platform.product.ApplicationContextImpl
import com.drarara.platform.product.HttpStart
import com.drarara.platform.repository.core.metadata.RepositoryDomain
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.repository.domain.repository.DataLocationType
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.ModelEditionStatus
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.PlaintextSecret
import com.drarara.platform.setup.PlatformManager
import com.drarara.platform.setup.PlatformStatus
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.MissingNode
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import org.junit.jupiter.api.io.TempDir
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.sql.DriverManager
import java.util.Properties
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Workflows that author data, as the start serves them: an instance's data sets (the selected
 * golden records checked out at its start), the stepper of a user task made on its data set when
 * its assignee starts it and finished with a transition, and the SUBMIT automation that publishes
 * the data set with the model's integration job; each job over HTTP behind the licence check.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class WorkflowDataStartTest {

    companion object {
        private const val REPOSITORY = "h34_wf_data_repo_test"
        private const val DLOC_DB = "h34_wf_data_dloc_test"
        private const val DLOC_USER = "h34_wf_data_dloc_user"
        private val DLOC = DataLocationName.valueOf("SupplierHub")
        private val APP = ApplicationName.valueOf("SupplierApp")
        private const val UI = "/api/internal-dataui/dlocs/SupplierHub/apps/SupplierApp"
        private const val API = "/api/rest/workflows/SupplierHub"
        private const val ACME = "8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d21"

        @TempDir
        @JvmStatic
        lateinit var dir: Path

        private lateinit var start: HttpStart

        @BeforeAll
        @JvmStatic
        fun deployAModelWithAWorkflowThatAuthorsSuppliers() {
            dropDatabases()
            admin("create database $REPOSITORY")
            admin("create role $DLOC_USER login")
            admin("create database $DLOC_DB owner $DLOC_USER")
            Files.writeString(dir.resolve("users.properties"), "alice: secret, drararaAdmin\nbob: secret, approver\n")
            val settings = Properties()
            mapOf("web.dir" to dir.toString(), "repository.url" to "jdbc:postgresql://localhost:5432/$REPOSITORY",
                "repository.user" to "postgres", "repository.password" to "", "secrets.masterKey" to "workflow key",
                "users.file" to dir.resolve("users.properties").toString(), "configuration.dir" to dir.resolve("configuration").toString())
                .forEach { (key, value) -> settings.setProperty(key, value) }
            start = HttpStart(settings)
            // Behind the licence check, as the platform manager is once a licence key is valid (the REST API's workflows read it).
            PlatformManager::class.java.getDeclaredField("mPlatformStatus").apply { isAccessible = true }
                .set(start.startPlatformManager(), PlatformStatus.PLATFORM_READY)
            start.serve()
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

            val created = ModelEditionMgr(domains, null, null, null, FakeNextGenModelValidationService(), null)
                .createRootModelEdition("SupplierHub", "SupplierHub", null, "main", "Main", null, "alice")
            val repositoryRealm = domains.getRealm(RepositoryRealm.REALM_ID) as RepositoryRealm
            ModelRealmFactory(repository, ModelDomainMetadata(), repositoryRealm).createRealm(created).createWorkUnit("alice").use { wu: IWorkUnit ->
                val model = ModelRealm.getModel(wu, created.modelUUID)
                val supplier = model.addBasicEntityUuidGeneratedId("Supplier")
                supplier.addStringAttribute("SupplierName", 80)
                supplier.addStringAttribute("Country", 80)
                supplier.addCollection("SupplierList").addTableColumn("SupplierName")
                supplier.addDisplayCard().primaryTextExpression = "SupplierName"
                val main = supplier.addForm("SupplierForm").addFormTab("Main")
                main.addFormField("SupplierName")
                main.addFormField("Country")
                val job = model.addModelJob()
                job.setName("INTEGRATE")
                job.setJobType(ModelJobType.INTEGRATION)
                job.addModelJobTask().setEntity(supplier)
                val stepper = supplier.addStepperWithRootCollectionStep("EditSuppliers")
                stepper.getRootCollectionStep().addChildFormStep("SupplierStep", main)
                stepper.completeSynchronization()
                model.addApplication(APP.nameString())
                model.addModelPrivGrant("approver").addEntityPrivGrant(supplier).apply {
                    defaultAccessType = AttributeAccessType.READ_WRITE
                    setCreateAllowed(true)
                    setCheckoutAllowed(true)
                }
                wu.persist()
            }
            InternalModelAccessService(DataSourceTransactionManager(repository), DefaultFcoRepository(repository), ModelObjectSerializer())
                .saveModel(ModelEditionId(ModelName(created.modelName), BranchId(created.branchID), EditionId(created.editionID)),
                    Model(workflowDefinitions = listOf(edit())), Username("alice"))
            repositoryRealm.createWorkUnit("alice", null).use { wu: IWorkUnit ->
                (wu.getObjectByID(ModelEdition::class.java, created.idValue) as ModelEdition).setStatus(ModelEditionStatus.CLOSED)
                wu.persist()
            }
            assertEquals(DataLocationStatus.DL_READY, start.dataLocationAdminService.createDataLocation(UserAuth.drararaAdmin("alice"), DLOC,
                DataLocationConfig.builder().dataSourceName("DLOC_DS").dataLocationLabel("Suppliers").dataLocationDescription("Supplier hub")
                    .dataLocationType(DataLocationType.DEV).build(), created.modelEditionId).get(2, TimeUnit.MINUTES))
            dloc("insert into GD_SUPPLIER (SUPPLIER_ID, SUPPLIER_NAME, COUNTRY, B_CLASSNAME, B_CREDATE, B_UPDDATE, B_CREATOR, B_UPDATOR, " +
                    "B_BATCHID) values ('$ACME', 'ACME', 'FRANCE', 'Supplier', now(), now(), 'alice', 'alice', 1)")
        }

        /** Start (on a selected supplier) -> Review (approvers, in the supplier stepper) -> Publish (SUBMIT) -> End. */
        private fun edit() = WorkflowDefinition(
            name = "Edit",
            rootEntities = listOf(DataAuthoringRootEntityDefinition(name = "Supplier", cardinality = Cardinality.SINGLE_RECORD)),
            steps = listOf(
                StartEvent(name = "Start", startupContext = StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
                    authoredEntity = ModelObjectRef(listOf("Supplier"))), transition = StartEventTransition(toStep = ModelObjectRef(listOf("Review")))),
                UserTask(name = "Review", application = ModelObjectRef(listOf(APP.nameString())), assigneeRequiredRole = ModelObjectRef(listOf("approver")),
                    entity = ModelObjectRef(listOf("Supplier")), stepper = ModelObjectRef(listOf("Supplier", "EditSuppliers")),
                    transitions = listOf(UserTaskTransition(name = "Approve", toStep = ModelObjectRef(listOf("Publish"))))),
                Automation(name = "Publish", type = AutomationType.SUBMIT, integrationJob = ModelObjectRef(listOf("INTEGRATE")),
                    transition = AutomationTransition(toStep = ModelObjectRef(listOf("End")))),
                EndEvent(name = "End")
            )
        )

        @AfterAll
        @JvmStatic
        fun dropDatabases() {
            if (this::start.isInitialized && start.engine != null) {
                start.stopServing()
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

        private fun ok(response: HttpResponse<String>, status: Int = 200): JsonNode {
            assertEquals(status, response.statusCode(), response.body())
            return if (response.body().isEmpty()) MissingNode.getInstance() else HttpStart.json(response)
        }

        /** The data hub's batch poller runs the submitted loads: dequeued here until the query answers. */
        private fun published(sql: String, expected: List<String>): List<String> {
            var rows = dloc(sql)
            for (i in 0 until 100) {
                if (rows == expected) break
                start.integrationLoadDequeuer.dequeueAndWaitForTermination()
                TimeUnit.MILLISECONDS.sleep(100)
                rows = dloc(sql)
            }
            return rows
        }

        /** The approver claims the open Review task on the task board and starts it; its ID. */
        private fun startReview(): Long {
            val bob = start.`as`("bob", "secret")
            val task = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = 'Review' and USER_TASK_END_DATE is null").single().toLong()
            ok(bob.post("$UI/task-board/task-actions/perform", mapOf("itemSelection" to task, "actionType" to "WORKFLOW_USER_TASK_CLAIM")), 205)
            ok(bob.post("$UI/user-tasks/$task/start", ""))
            return task
        }
    }

    @Test
    @Order(1)
    fun aSelectedSupplierIsEditedInTheReviewsStepperAndPublishedBySubmit() {
        val alice = start.`as`("alice", "secret")
        val instanceId = ok(alice.post("$API/workflow-definitions/Edit/start", mapOf("startEventName" to "Start",
            "startupApplicationName" to APP.nameString(), "selectionFilter" to "SupplierName = 'ACME'")))
            .path("workflowInstances").single().path("workflowInstanceId").asLong()
        val task = startReview()
        val component = ok(alice.get("$API/user-task-instances/$task")).path("interactionComponentRef")
        assertEquals("STEPPER", component.path("componentType").asText(), component.toString())
        UUID.fromString(component.path("componentId").asText())

        val bob = start.`as`("bob", "secret")
        val stepper = ok(bob.get("$UI/started-user-tasks/$task")).path("_links").path("stepper").path("href").asText()
        assertEquals("SupplierStep", ok(bob.get(stepper)).path("currentLevelState").path("currentStepName").asText())
        assertTrue(ok(bob.get("$stepper/current-step/data")).toString().contains("ACME"))
        ok(bob.post("$stepper/actions/finish?finishTransition=Approve",
            mapOf("formData" to mapOf("changedData" to mapOf("Country" to "SPAIN")))), 204)

        assertEquals(listOf("SPAIN"), published("select COUNTRY from GD_SUPPLIER where SUPPLIER_ID = '$ACME'", listOf("SPAIN")))
        val steps = ok(alice.get("$API/workflow-instances/$instanceId")).path("stepInstances")
            .associate { it.path("stepName").asText() to listOf(it.path("previousDataSet").asLong(), it.path("currentDataSet").asLong()) }
        val selection = steps.getValue("Start")[1]
        val submitted = steps.getValue("Publish")[1]
        assertTrue(selection > 0 && submitted > 0 && submitted != selection, steps.toString())
        assertEquals(mapOf("Start" to listOf(0L, selection), "Review" to listOf(selection, selection), "Publish" to listOf(selection, submitted),
            "End" to listOf(submitted, submitted)), steps)
    }
}
