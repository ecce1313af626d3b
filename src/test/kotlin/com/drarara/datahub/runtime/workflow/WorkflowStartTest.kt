/*
 * End-to-end tests that start an HTTP server with a repository and a data location database,
 * deploy a model whose Supplier entity carries two workflow definitions, and drive those workflows
 * through the data UI and the REST workflow API. The companion's setup builds everything once and
 * seeds two supplier rows. The tests run in @Order sequence and share state: test 1 stores the
 * Approval instance in instanceId, later tests find step instances by querying WF_STEP_INSTANCE
 * directly, and test 5 relies on the Check task that test 2 leaves open. finish() wraps a user
 * task's claim, start, open and finish calls, and ok() checks a status and parses the JSON body.
 */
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
import com.drarara.mdm.infra.security.SecurityContextHolder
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
import com.drarara.platform.md.domain.model.AttributeAccessType
import com.drarara.platform.md.domain.model.IdGenerationType
import com.drarara.platform.product.HttpStart
import com.drarara.platform.repository.core.metadata.RepositoryDomain
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.ModelEditionStatus
import com.drarara.platform.repository.domain.repository.PluginNotificationServer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.MissingNode
import com.icegreen.greenmail.junit5.GreenMailExtension
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetupTest
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder
import org.junit.jupiter.api.extension.RegisterExtension
import org.junit.jupiter.api.io.TempDir
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Path

/**
 * The workflow engine as the start creates and serves it, on a data location deployed by the start
 * whose suppliers are fuzzy matched with UUID ids: each job over HTTP behind the licence check,
 * through the data UI (its browsing actions, task board, started user tasks, workflows and
 * settings) and the public REST API's workflows.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class WorkflowStartTest {

    companion object {
        private const val REPOSITORY = "wf_start_repo_test"
        private const val DLOC_DB = "wf_start_dloc_test"
        private const val DLOC_USER = "wf_start_dloc_user"
        private val DLOC = DataLocationName.valueOf("CustomerHub")
        private val APP = ApplicationName.valueOf("CustomerApp")
        /**
         * UI and API spell out "CustomerHub" and "CustomerApp" literally, so renaming DLOC or APP
         * means changing these paths as well.
         */
        private const val UI = "/api/internal-dataui/dlocs/CustomerHub/apps/CustomerApp"
        private const val API = "/api/rest/workflows/CustomerHub"
        /**
         * These are the primary keys inserted into GD_SUPPLIER during setup. Test 1 selects ACME
         * and expects it back as the workflow's root record id.
         */
        private const val ACME = "8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d11"
        private const val GLOBEX = "8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d12"

        @TempDir
        @JvmStatic
        lateinit var dir: Path

        private lateinit var start: HttpStart
        /**
         * Set by test 1 and read by tests 2 and 3. It stays 0 if test 1 has not run, so those
         * tests cannot run on their own.
         */
        private var instanceId = 0L

        @BeforeAll
        @JvmStatic
        fun deployAModelWithAWorkflow() {
            // The databases must exist before the settings and the server refer to REPOSITORY.
            HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER)
            // Each line of the user list gives a name, a password and a role. Bob's "approver" and
            // carol's "checker" roles are the ones the user tasks require and the model grants
            // read access to, and alice is the admin who starts the workflows.
            start = HttpStart(HttpStart.settings(dir, REPOSITORY, "workflow key",
                "alice: secret, drararaAdmin\nbob: secret, approver\ncarol: secret, checker\n"))
            // Behind the licence check, as the platform manager is once a licence key is valid (the REST API's workflows read it).
            start.readyBehindTheLicenceCheck()
            // The server must be serving before any client call made through start.`as`.
            start.serve()
            // The in-process repository calls that follow run with alice as the current user.
            SecurityContextHolder.setContextWithUserAndRoles("alice", setOf())
            val domains = HttpStart.domains()
            // The repository data source backs the InternalModelAccessService that stores the
            // workflow definitions below.
            val repository = domains.getRealmFactory(RepositoryDomain.DOMAIN_ID).dataSource
            // This registers the data source under the name "DLOC_DS", which createDataLocation
            // uses further down.
            HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER)

            // The default action set's start-workflow action names "Approval" and "Start". These
            // must match the names in approval() and its StartEvent, because test 1 performs
            // "Approval.Start".
            val created = HttpStart.createModel("CustomerHub") { model ->
                val supplier = model.addFuzzyMatchedEntity("Supplier", IdGenerationType.UUID)
                supplier.addStringAttribute("SupplierName", 80)
                supplier.addStringAttribute("Country", 80)
                // A single match rule pairs records that have equal SupplierName values.
                supplier.createSemQLMatcher().apply { addSemQLMatchRule("SameName").condition = "Record1.SupplierName = Record2.SupplierName" }
                supplier.addCollection("SupplierList").addTableColumn("SupplierName")
                supplier.addDisplayCard().primaryTextExpression = "SupplierName"
                // The userTask() helper refers to this stepper as ("Supplier", "EditSuppliers"),
                // so every user task opens through it.
                supplier.addStepperWithRootCollectionStep("EditSuppliers").getRootCollectionStep()
                    .addChildFormStep("SupplierStep", supplier.addForm("SupplierForm").addFormTab("Main").apply { addFormField("SupplierName") })
                supplier.addActionSet("SupplierActions").apply { isDefaultActionSet = true }.addStartWorkflowEntityAction()
                    .apply { workflowName = "Approval"; startEventName = "Start" }
                model.addApplication(APP.nameString())
                // Approvers and checkers get READ access to Supplier, so bob and carol can browse
                // the records their tasks work on.
                listOf("approver", "checker").forEach { model.addModelPrivGrant(it).addEntityPrivGrant(supplier).defaultAccessType = AttributeAccessType.READ }
            }
            val repositoryRealm = domains.getRealm(RepositoryRealm.REALM_ID) as RepositoryRealm
            // Both workflow definitions are written straight into the created model edition by its
            // id (model name, branch, edition), with alice as the author.
            InternalModelAccessService(DataSourceTransactionManager(repository), DefaultFcoRepository(repository), ModelObjectSerializer())
                .saveModel(ModelEditionId(ModelName(created.modelName), BranchId(created.branchID), EditionId(created.editionID)),
                    Model(workflowDefinitions = listOf(approval(), triage())), Username("alice"))
            // The edition is set to CLOSED and persisted before the data location is created from
            // it.
            repositoryRealm.createWorkUnit("alice", null).use { wu: IWorkUnit ->
                (wu.getObjectByID(ModelEdition::class.java, created.idValue) as ModelEdition).setStatus(ModelEditionStatus.CLOSED)
                wu.persist()
            }
            // The setup fails here unless the data location ends in DL_READY.
            assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("alice", DLOC, "DLOC_DS", created))

            // The two suppliers are written directly into the golden table. ACME's country FRANCE
            // sends it down Triage's "Known" route, and Globex's GERMANY sends it down the "Other"
            // route to the end.
            listOf(Triple(ACME, "ACME", "FRANCE"), Triple(GLOBEX, "Globex", "GERMANY")).forEach { (id, name, country) ->
                HttpStart.execute(DLOC_DB, "insert into GD_SUPPLIER (SUPPLIER_ID, SUPPLIER_NAME, COUNTRY, B_CLASSNAME, B_CREDATE, B_UPDDATE, " +
                        "B_CREATOR, B_UPDATOR, B_BATCHID) values ('$id', '$name', '$country', 'Supplier', now(), now(), 'alice', 'alice', 1)")
            }
        }

        /** Start (on a selected supplier) -> Review (approvers) -> Check (checkers) -> End. */
        private fun approval() = WorkflowDefinition(
            name = "Approval",
            rootEntities = listOf(DataAuthoringRootEntityDefinition(name = "Supplier")),
            steps = listOf(
                StartEvent(name = "Start", startupContext = StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
                    authoredEntity = ModelObjectRef(listOf("Supplier"))), transition = StartEventTransition(toStep = ModelObjectRef(listOf("Review")))),
                userTask("Review", "approver", UserTaskTransition(name = "Approve", toStep = ModelObjectRef(listOf("Check")))),
                userTask("Check", "checker", UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("End")))),
                EndEvent(name = "End")
            )
        )

        /**
         * Start -> Route: a French supplier gets its description set (Label), then LegalReview
         * (approvers) and, after a call of WF_LOG with its name and an e-mail to the steward,
         * FinanceCheck (checkers) in parallel -> End; any other supplier ends.
         */
        private fun triage() = WorkflowDefinition(
            name = "Triage",
            rootEntities = listOf(DataAuthoringRootEntityDefinition(name = "Supplier")),
            steps = listOf(
                StartEvent(name = "Start", startupContext = StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
                    authoredEntity = ModelObjectRef(listOf("Supplier"))), transition = StartEventTransition(toStep = ModelObjectRef(listOf("Route")))),
                Router(name = "Route", routes = listOf(Route(name = "Known", condition = "Country = 'FRANCE'", toStep = ModelObjectRef(listOf("Label"))),
                    Route(name = "Other", toStep = ModelObjectRef(listOf("End"))))),
                Automation(name = "Label", type = AutomationType.SET_WORKFLOW_METADATA, workflowMetadataChanges = listOf(
                    WorkflowMetadataChange("DESCRIPTION", "'Triage of ' || SupplierName")), transition = AutomationTransition(toStep = ModelObjectRef(listOf("Split")))),
                ParallelBlock(name = "Split", branches = listOf(branch("Legal", userTask("LegalReview", "approver",
                    UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("BranchEnd"))))), branch("Finance",
                    Automation(name = "Log", type = AutomationType.CALL_DATABASE_PROCEDURE, databaseProcedureName = "WF_LOG",
                        databaseProcedureArguments = listOf(DatabaseProcedureArgument("N", "SupplierName")),
                        transition = AutomationTransition(toStep = ModelObjectRef(listOf("Mail")))),
                    Automation(name = "Mail", type = AutomationType.EMAIL, to = listOf(EmailRecipientSource("Steward",
                        EmailRecipientSourceType.SEMQL_EMAILS, semqlValue = "'steward@example.com'")),
                        customParameters = listOf(EmailCustomParameter("SUPPLIER", expression = "SupplierName")),
                        subject = "Check {SUPPLIER}", body = "{SUPPLIER}:\n  to check", contentType = EmailContentType.HTML_PREFORMATTED,
                        transition = AutomationTransition(toStep = ModelObjectRef(listOf("FinanceCheck")))),
                    userTask("FinanceCheck", "checker", UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("BranchEnd")))))),
                    transition = ParallelBlockTransition(toStep = ModelObjectRef(listOf("End")))),
                EndEvent(name = "End")
            )
        )

        /**
         * Wraps the given steps between a BranchStartEvent named "BranchStart", whose transition
         * points to the first step's name, and a BranchEndEvent named "BranchEnd". For example,
         * branch("Legal", LegalReview) yields [BranchStart -> LegalReview, LegalReview,
         * BranchEnd]. At least one step is required, or steps[0] throws.
         */
        private fun branch(name: String, vararg steps: WorkflowDefinition.Step) = Branch(name = name, steps = listOf(BranchStartEvent(
            name = "BranchStart", transition = StartEventTransition(toStep = ModelObjectRef(listOf(steps[0].name))))) + steps +
                BranchEndEvent(name = "BranchEnd"))

        /**
         * Every user task is in APP on Supplier and uses the EditSuppliers stepper. Only the
         * required role changes, and that role decides the candidates: "approver" means bob and
         * "checker" means carol.
         */
        private fun userTask(name: String, role: String, transition: UserTaskTransition) = UserTask(name = name,
            application = ModelObjectRef(listOf(APP.nameString())), assigneeRequiredRole = ModelObjectRef(listOf(role)),
            entity = ModelObjectRef(listOf("Supplier")), stepper = ModelObjectRef(listOf("Supplier", "EditSuppliers")), transitions = listOf(transition))

        @AfterAll
        @JvmStatic
        fun dropDatabases() {
            // The guard is needed because setup may fail before start is assigned. The databases
            // are dropped either way.
            if (this::start.isInitialized) {
                start.stop()
            }
            HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER)
        }

        /**
         * Returns each row as one string. The queries here select a single column, which is why
         * test 1 reads two columns through "union all".
         */
        private fun dloc(sql: String): List<String> = HttpStart.rows(DLOC_DB, sql)

        /** A multipart form of text parts; a part whose name has a dot is sent as that file. */
        private fun multipart(request: HttpRequest.Builder, vararg parts: Pair<String, String>): HttpRequest.Builder {
            // Parts are separated by the boundary "wf". A name containing a dot becomes a
            // text/plain file part (for example "review.txt"), "payload" is marked
            // application/json, and any other name is a plain field. The body ends with the
            // closing delimiter "--wf--".
            val body = parts.joinToString("") { (name, content) ->
                "--wf\r\nContent-Disposition: form-data; name=\"$name\"" + (if ('.' in name) "; filename=\"$name\"\r\nContent-Type: text/plain"
                    else if (name == "payload") "\r\nContent-Type: application/json" else "") + "\r\n\r\n$content\r\n"
            } + "--wf--\r\n"
            // The boundary in this header must match the one written into the body.
            return request.header("Content-Type", "multipart/form-data; boundary=wf").POST(HttpRequest.BodyPublishers.ofString(body))
        }

        /**
         * The response body is the assertion message, so a wrong status shows the server's answer.
         * An empty body, as on a 204 or 205, yields MissingNode, so callers can still call path()
         * on the result.
         */
        private fun ok(response: HttpResponse<String>, status: Int = 200): JsonNode {
            assertEquals(status, response.statusCode(), response.body())
            return if (response.body().isEmpty()) MissingNode.getInstance() else HttpStart.json(response)
        }

        /**
         * The user claims the open user task of the step on the task board, starts it, opens it as a
         * started user task and finishes it with each transition (none for null), answered with its status.
         */
        private fun finish(user: String, step: String, vararg transitions: Pair<String?, Int>) {
            // The user's credentials are always "secret", matching the user list given in setup.
            val client = start.`as`(user, "secret")
            // Finds the single open step instance with this name. single() fails if none or more
            // than one is still open, so the step name must be unique among open tasks.
            val task = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = '$step' and USER_TASK_END_DATE is null").single().toLong()
            // A successful claim answers 205 with no body.
            ok(client.post("$UI/task-board/task-actions/perform", mapOf("itemSelection" to task, "actionType" to "WORKFLOW_USER_TASK_CLAIM")), 205)
            ok(client.post("$UI/user-tasks/$task/start", ""))
            val opened = ok(client.get("$UI/started-user-tasks/$task"))
            // The opened task must be the requested step and must be shown through its stepper.
            assertEquals(listOf(step, "STEPPER"), listOf(opened.path("userTaskName").asText(), opened.path("interactionComponentType").asText()))
            // Each transition is posted to the task's own self link plus "/finish", with
            // "?transition=" only when the name is not null. For example, (null to 400, "Nope" to
            // 400, "Approve" to 204) expects two refusals before the real finish.
            transitions.forEach { (transition, status) ->
                ok(client.post(opened.path("_links").path("self").path("href").asText() + "/finish" +
                        (transition?.let { "?transition=$it" } ?: ""), ""), status)
            }
        }
    }

    /**
     * With JUnit's per-method lifecycle, each test gets its own GreenMail server on a free port.
     * Test 4 stores that port in the notification server, so the mail it checks is the one sent
     * during that test.
     */
    @RegisterExtension
    @JvmField
    val smtp = GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())

    /**
     * Test 1: lists Approval's steps with their start event types, then performs "Approval.Start"
     * on the browsing view of Supplier. The request selects ACME and adds a comment and a file
     * attachment.
     */
    @Test
    @Order(1)
    fun approvalStartsOnASelectedSupplierThroughTheBrowsingRootsAction() {
        val alice = start.`as`("alice", "secret")
        // Only the Start step has a start event type, so the other steps print "-". End is not
        // among the listed steps.
        assertEquals(listOf("Start FROM_SELECTION", "Review -", "Check -"), ok(alice.get("$UI/workflow-defs/Approval")).path("steps")
            .map { it.path("name").asText() + " " + it.path("startEventType").asText("-") })
        val started = ok(alice.send(multipart(alice.request("$UI/boviews/SEM_ENTITY_LINEAGE_Supplier/GD/workflow-actions/Approval.Start/perform"),
            "payload" to "{\"selectedRecordIds\":[{\"SupplierID\":\"\$\$uuid\$\$:$ACME\"}]}", "comment" to "Please review",
            "review.txt" to "Looks good")))
        // The full response becomes the assertion message if the count is not 1.
        assertEquals(1, started.path("startedWorkflowCount").asInt(), started.toString())
        // Exactly one workflow instance exists at this point. Later tests depend on its id.
        instanceId = dloc("select ID from WF_WORKFLOW_INSTANCE").single().toLong()
        // The first value is the root entity name and the second is the root record id.
        assertEquals(listOf("Supplier", ACME), dloc("select ROOT_RECORD_ENTITY from WF_WORKFLOW_INSTANCE union all select ROOT_RECORD_ID from WF_WORKFLOW_INSTANCE"))
    }

    /**
     * Test 2: bob sees one Review task, cannot finish it without a transition or with an unknown
     * one, and finishes it with "Approve".
     */
    @Test
    @Order(2)
    fun theApproverOpensTheReviewAndFinishesItWithApproveForTheChecker() {
        val bob = start.`as`("bob", "secret")
        assertEquals(listOf("Approval.Review" to 1), ok(bob.get("$UI/task-board")).path("TODO")
            .map { it.path("taskName").asText() to it.path("instanceCount").asInt() })
        finish("bob", "Review", null to 400, "Nope" to 400, "Approve" to 204)
        // After Approve, a Check step instance exists. Its only candidate is carol, the sole
        // checker, and it is still unassigned.
        val check = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = 'Check'").single()
        val task = ok(start.`as`("alice", "secret").get("$API/user-task-instances/$check"))
        assertEquals(listOf("[\"carol\"]", "UNASSIGNED"), listOf(task.path("candidates").toString(), task.path("userTaskStatus").asText()))
        // The history shows, for each step, who worked on it and which transition ended it. Steps
        // not yet finished have neither.
        assertEquals(listOf("Start - -", "Review bob Approve", "Check - -"), ok(bob.get("$UI/workflows/$instanceId/history")).path("historyEntries")
            .map { it.path("name").asText() + " " + it.path("assignee").asText("-") + " " + it.path("transitionName").asText("-") })
    }

    /**
     * Test 3: downloads the attachment sent in test 1, then round-trips bob's notification
     * settings.
     */
    @Test
    @Order(3)
    fun anAttachmentAndTheNotificationSettingsReadBack() {
        val alice = start.`as`("alice", "secret")
        val attachmentId = dloc("select ID from WF_ATTACHMENT where WORKFLOW_INSTANCE_ID = $instanceId").single()
        val content = alice.send(alice.request("$UI/workflows/$instanceId/attachments/$attachmentId").header("Accept", "*/*").GET())
        assertEquals(listOf(200, "Looks good", "text/plain"), listOf(content.statusCode(), content.body(),
            content.headers().firstValue("Content-Type").orElse("")))

        val bob = start.`as`("bob", "secret")
        val settings = mapOf("enableCandidateNotifications" to false, "enableAssigneeNotifications" to true,
            "enableUserTaskTimeLimitNotifications" to false, "enableWorkflowDueDateNotifications" to true)
        ok(bob.put("$UI/current-user-notification-settings", settings), 204)
        val saved = ok(bob.get("$UI/current-user-notification-settings"))
        // Every flag read back must equal the one that was saved.
        assertEquals(settings, settings.mapValues { saved.path(it.key).asBoolean() })
        // Carol's candidate notifications are still true, so bob's change did not touch other
        // users' settings.
        assertEquals(true, ok(start.`as`("carol", "secret").get("$UI/current-user-notification-settings")).path("enableCandidateNotifications").asBoolean())
    }

    /**
     * Test 4: starts Triage on both suppliers through the REST API. It checks routing, the
     * description set by the Label step, the procedure call, the e-mail, and the parallel block's
     * two branches.
     */
    @Test
    @Order(4)
    fun triageOnTwoFuzzyMatchedSuppliersRoutesEachItsWay() {
        // Creates the table and the procedure the Log step calls. The data location user needs
        // insert rights because the procedure writes to WF_CALLS.
        HttpStart.execute(DLOC_DB, "create table WF_CALLS (NAME varchar(80))", "grant insert on WF_CALLS to $DLOC_USER",
            "create procedure WF_LOG(N varchar) language sql as 'insert into WF_CALLS values (N)'")
        // Stores a default e-mail notification server that points at this test's GreenMail port.
        // The Mail step uses it to send.
        HttpStart.domains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")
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
        val alice = start.`as`("alice", "secret")
        // The filter selects both suppliers. The assertions that follow expect the instances in
        // the order ACME, then Globex.
        val instances = ok(alice.post("$API/workflow-definitions/Triage/start", mapOf("startEventName" to "Start",
            "startupApplicationName" to APP.nameString(), "selectionFilter" to "SupplierName in ('ACME', 'Globex')")))
            .path("workflowInstances").map { it.path("workflowInstanceId").asLong() }
        fun instance(id: Long) = ok(alice.get("$API/workflow-instances/$id"))
        // Each instance is reported as "description status". Globex skips Label, so its
        // description stays "Triage".
        fun statuses() = instances.map { instance(it).let { i -> i.path("description").asText() + " " + i.path("status").asText() } }
        // The French supplier takes the known route, the other one the default route to the end.
        assertEquals(listOf("Triage of ACME IN_PROGRESS", "Triage COMPLETED"), statuses())
        // WF_LOG ran only once, for ACME, because Globex never entered the Finance branch.
        assertEquals(listOf("ACME"), dloc("select NAME from WF_CALLS"))
        // One mail was received. {SUPPLIER} is replaced in the subject and body, and
        // HTML_PREFORMATTED wraps the body in <pre>, with its line break arriving as CRLF.
        val mail = smtp.receivedMessages.single()
        assertEquals(listOf("steward@example.com", "Check ACME", "<pre>ACME:\r\n  to check</pre>"),
            listOf(mail.allRecipients.single().toString(), mail.subject, GreenMailUtil.getBody(mail)))
        // While its branches run, the instance stands on the parallel block, not on a branch's step.
        assertEquals("Split", ok(alice.get("$UI/workflows/${instances[0]}/details")).path("currentRootStepInfo").path("stepName").asText())
        // Step names inside a parallel block are qualified as block.branch.step, which is the name
        // finish() looks up in WF_STEP_INSTANCE.
        finish("bob", "Split.Legal.LegalReview", "Done" to 204)
        finish("carol", "Split.Finance.FinanceCheck", "Done" to 204)
        // ACME completes only after both branches have finished.
        assertEquals(listOf("Triage of ACME COMPLETED", "Triage COMPLETED"), statuses())

        // The id of the Split step instance scopes the history query to one of its branches.
        val split = instance(instances[0]).path("stepInstances").single { it.path("stepName").asText() == "Split" }.path("stepInstanceId").asText()
        // The root history stops at the parallel block. Steps inside a branch appear only in that
        // branch's history.
        assertEquals(listOf("WORKFLOW_START", "ROUTER", "AUTOMATION", "PARALLEL_BLOCK"),
            ok(alice.get("$UI/workflows/${instances[0]}/history")).path("historyEntries").map { it.path("type").asText() })
        assertEquals(listOf("Legal", "Split.Legal.LegalReview"), ok(alice.get("$UI/workflows/${instances[0]}/history?parentStepInstanceId=$split&branchName=Legal"))
            .path("historyEntries").map { it.path("name").asText() })
    }

    /**
     * Test 5: the Check task left open by test 2 has carol as its only candidate. Bob's claim and
     * his start of that task are both refused with 403.
     */
    @Test
    @Order(5)
    fun aClaimByANonCandidateAndAStartByANonAssigneeAreRefused() {
        val bob = start.`as`("bob", "secret")
        val check = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = 'Check'").single().toLong()
        ok(bob.post("$UI/task-board/task-actions/perform", mapOf("itemSelection" to check, "actionType" to "WORKFLOW_USER_TASK_CLAIM")), 403)
        ok(bob.post("$UI/user-tasks/$check/start", ""), 403)
    }

    /**
     * Test 6: redeploys the model's edition "0.0" to CustomerHub through the app-builder REST API.
     * Bob's completed user tasks must still be listed with ACME as their primary text, which comes
     * from the display card.
     */
    @Test
    @Order(6)
    fun afterASecondDeploymentTheCompletedTasksPreviewsAnswerAtOnce() {
        ok(start.`as`("alice", "secret").post("/api/rest/app-builder/data-locations/CustomerHub/deploy",
            mapOf("modelName" to "CustomerHub", "modelEditionKey" to "0.0")), 204)
        assertTrue(ok(start.`as`("bob", "secret").get("$UI/completed-user-tasks")).toString().contains("\"primaryText\":\"ACME\""))
    }
}
