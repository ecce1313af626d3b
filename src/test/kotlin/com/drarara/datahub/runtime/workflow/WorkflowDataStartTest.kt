/*
 * Drives a running data hub end to end over HTTP. A one-time setup builds a model of suppliers,
 * contacts, fuzzy-matched vendors and products with one integration job, saves six authoring
 * workflows into its edition, closes it, deploys a data location and seeds golden and source
 * records. Each test starts a workflow instance through the REST API, has the approver claim and
 * start the user task on the task board, and finishes its stepper with a transition and form
 * values. It then polls the golden tables until the SUBMIT automation's load has been integrated.
 * All tests share the one server and database, and they run in their @Order sequence.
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
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.infra.security.SecurityContextHolder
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
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTaskTransitionValidation
import com.drarara.mdm.metamodel.domain.ValidationConstraintBehavior
import com.drarara.mdm.metamodel.domain.DeleteType
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule
import com.drarara.platform.md.domain.model.AttributeAccessType
import com.drarara.platform.md.domain.model.IdGenerationType
import com.drarara.platform.md.domain.model.ModelJobType
import com.drarara.platform.product.HttpStart
import com.drarara.platform.repository.core.metadata.RepositoryDomain
import com.drarara.platform.repository.core.workunit.RepositoryRealm
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.drarara.platform.repository.domain.repository.ModelEditionStatus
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
import java.nio.file.Path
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
        private const val REPOSITORY = "wf_data_repo_test"
        private const val DLOC_DB = "wf_data_dloc_test"
        private const val DLOC_USER = "wf_data_dloc_user"
        private val DLOC = DataLocationName.valueOf("SupplierHub")
        private val APP = ApplicationName.valueOf("SupplierApp")
        /**
         * Both base paths embed the data location and application names declared above, so
         * renaming either means changing these strings as well.
         */
        private const val UI = "/api/internal-dataui/dlocs/SupplierHub/apps/SupplierApp"
        private const val API = "/api/rest/workflows/SupplierHub"
        /**
         * Fixed IDs of the three suppliers inserted straight into the golden table during setup.
         * Tests use them to read one supplier's row, or to find it inside a contact's row.
         */
        private const val ACME = "8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d21"
        private const val GLOBEX = "8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d22"
        private const val HOOLI = "8a5f3c6e-0d5b-4b7e-9a51-3f6c2b0e8d23"

        /** The name of the reference from a contact to its supplier. */
        private var toSupplier = ""

        /** The name of the reference from a product to its (fuzzy-matched) vendor. */
        private var toVendor = ""

        @TempDir
        @JvmStatic
        lateinit var dir: Path

        /**
         * Assigned only once the settings are built; the teardown checks isInitialized so a setup
         * that failed earlier does not throw again while stopping.
         */
        private lateinit var start: HttpStart

        @BeforeAll
        @JvmStatic
        fun deployAModelWithAWorkflowThatAuthorsSuppliers() {
            HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER)
            // Each line of the users text gives a user, a password and a role: the first user is
            // an admin, and the second user holds the approver role. That role name matches the
            // model's privilege grant and the workflows' assigneeRequiredRole.
            start = HttpStart(HttpStart.settings(dir, REPOSITORY, "workflow key", "alice: secret, drararaAdmin\nbob: secret, approver\n"))
            // Behind the licence check, as the platform manager is once a licence key is valid (the REST API's workflows read it).
            start.readyBehindTheLicenceCheck()
            start.serve()
            // Sets the calling thread's security context to the admin user, with an empty role
            // set, for the in-process model, repository and load calls that follow.
            SecurityContextHolder.setContextWithUserAndRoles("alice", setOf())
            val domains = HttpStart.domains()
            val repository = domains.getRealmFactory(RepositoryDomain.DOMAIN_ID).dataSource
            // Registers the data location's database under the name DLOC_DS, which
            // createDataLocation refers to further down.
            HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER)

            // The returned edition handle carries the model name, branch, edition IDs and object
            // ID that the save, the close and the deployment below all need.
            val created = HttpStart.createModel("SupplierHub") { model ->
                val supplier = model.addBasicEntityUuidGeneratedId("Supplier")
                supplier.addStringAttribute("SupplierName", 80)
                supplier.addStringAttribute("Country", 80)
                supplier.addCollection("SupplierList").addTableColumn("SupplierName")
                supplier.addDisplayCard().primaryTextExpression = "SupplierName"
                supplier.setEnableDelete(true)
                // The ValidCountry check is the constraint the Edit workflow's Approve transition
                // validates with BLOCK. Test 5 finishes with Country NOWHERE to trigger it.
                supplier.addCheckConstraint("ValidCountry").setCondition("Country is null or Country <> 'NOWHERE'")
                val contact = model.addBasicEntityUuidGeneratedId("Contact")
                contact.addStringAttribute("Email", 80)
                contact.addCollection("ContactList").addTableColumn("Email")
                contact.addDisplayCard().primaryTextExpression = "Email"
                // Kept in a companion field because addContact() reads it as
                // referenceToParentName. It must be set before saveModel builds the workflows,
                // which happens only after this lambda returns.
                toSupplier = model.addReference(contact, supplier).name
                // Vendors matched on their name; a user may override the country until the next user change.
                model.addPublisher("ERP", "ERP")
                val vendor = model.addFuzzyMatchedEntity("Vendor", IdGenerationType.UUID)
                vendor.addStringAttribute("VendorName", 80)
                vendor.addStringAttribute("Country", 80)
                vendor.addCollection("VendorList").addTableColumn("VendorName")
                vendor.addDisplayCard().primaryTextExpression = "VendorName"
                // Source vendors with equal names match into one golden vendor. Setup loads a
                // single vendor row, so GD_VENDOR holds one row, and test 7 reads it with no
                // filter.
                vendor.createSemQLMatcher().apply { addSemQLMatchRule("SameName").setCondition("Record1.VendorName = Record2.VendorName") }
                // Country consolidates to the largest source value, but a user override holds
                // until the next user change. Test 6 sends such an override with its finish.
                vendor.addSingleAttributeSurvivorshipRule("Country", ConsolidationRule.largestValue(), OverrideRule.untilNextUserChange())
                val product = model.addBasicEntityUuidGeneratedId("Product")
                product.addStringAttribute("ProductName", 80)
                product.addCollection("ProductList").addTableColumn("ProductName")
                product.addDisplayCard().primaryTextExpression = "ProductName"
                toVendor = model.addReference(product, vendor).name
                // The single integration job is named INTEGRATE. It is the one publish() submits
                // through and the one the setup's vendor load is submitted to, and the loop below
                // adds a task for each entity.
                val job = model.addModelJob()
                job.setName("INTEGRATE")
                job.setJobType(ModelJobType.INTEGRATION)
                // The approver grant is given read-write access, create and checkout on each
                // entity in the loop. These are the rights the approving user exercises when
                // creating and editing records in the steppers.
                val grant = model.addModelPrivGrant("approver")
                // Each entity is paired with its form fields. The loop builds a form with one Main
                // tab, adds the entity to the job, and builds a stepper named Edit<Entity>s whose
                // child form step is <Entity>Step. workflow() refers to that stepper by name, and
                // test 1 expects the SupplierStep step.
                listOf(supplier to listOf("SupplierName", "Country"), contact to listOf("Email"), vendor to listOf("VendorName", "Country"),
                    product to listOf("ProductName")).forEach { (entity, fields) ->
                    val main = entity.addForm(entity.name + "Form").addFormTab("Main")
                    fields.forEach { main.addFormField(it) }
                    job.addModelJobTask().setEntity(entity)
                    val stepper = entity.addStepperWithRootCollectionStep("Edit" + entity.name + "s")
                    stepper.getRootCollectionStep().addChildFormStep(entity.name + "Step", main)
                    stepper.completeSynchronization()
                    grant.addEntityPrivGrant(entity).apply {
                        defaultAccessType = AttributeAccessType.READ_WRITE
                        setCreateAllowed(true)
                        setCheckoutAllowed(true)
                    }
                }
                // The user tasks name this application, and the UI base path includes it.
                model.addApplication(APP.nameString())
            }
            val repositoryRealm = domains.getRealm(RepositoryRealm.REALM_ID) as RepositoryRealm
            // The workflows are built here, after createModel, so toSupplier and toVendor are
            // already set. The repository data source backs both the transaction manager and the
            // object repository.
            InternalModelAccessService(DataSourceTransactionManager(repository), DefaultFcoRepository(repository), ModelObjectSerializer())
                .saveModel(ModelEditionId(ModelName(created.modelName), BranchId(created.branchID), EditionId(created.editionID)),
                    Model(workflowDefinitions = listOf(edit(), create(), addContact(), remove(), editVendor(), addProduct())), Username("alice"))
            // As the admin user, marks the saved edition CLOSED and persists it before the data
            // location is created from it. The use block closes the work unit afterwards.
            repositoryRealm.createWorkUnit("alice", null).use { wu: IWorkUnit ->
                (wu.getObjectByID(ModelEdition::class.java, created.idValue) as ModelEdition).setStatus(ModelEditionStatus.CLOSED)
                wu.persist()
            }
            assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("alice", DLOC, "DLOC_DS", created))
            // The three suppliers are written straight into the golden table with SQL, not through
            // the job, with batch ID 1 and the admin user as creator and updater.
            listOf(Triple(ACME, "ACME", "FRANCE"), Triple(GLOBEX, "Globex", "GERMANY"), Triple(HOOLI, "Hooli", "USA")).forEach { (id, name, country) ->
                HttpStart.execute(DLOC_DB, "insert into GD_SUPPLIER (SUPPLIER_ID, SUPPLIER_NAME, COUNTRY, B_CLASSNAME, B_CREDATE, B_UPDDATE, " +
                        "B_CREATOR, B_UPDATOR, B_BATCHID) values ('$id', '$name', '$country', 'Supplier', now(), now(), 'alice', 'alice', 1)")
            }
            // The source vendor row is tagged with this load's ID and the ERP publisher declared
            // above, then submitted to INTEGRATE. The assertion waits until the match-and-merge
            // has produced its golden vendor.
            val load = start.loadService.getNewLoadID(DLOC, "test", "vendors", "alice")
            HttpStart.execute(DLOC_DB, "insert into SD_VENDOR (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, VENDOR_NAME, COUNTRY) values " +
                    "(${load.longValue()}, 'ERP', 'e1', 'Vendor', 'NORDIC PARTS', 'SWEDEN')")
            start.loadService.submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice")
            assertEquals(listOf("SWEDEN"), published("select COUNTRY from GD_VENDOR", listOf("SWEDEN")))
        }

        /**
         * Start (on a selected supplier) -> Review (approvers, in the supplier stepper; Approve checks
         * the country) -> Publish (SUBMIT) -> Check (the published supplier in its stepper) -> End.
         */
        private fun edit() = workflow("Edit", "Supplier", StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
            authoredEntity = ModelObjectRef(listOf("Supplier"))), listOf(UserTaskTransitionValidation(entityName = "Supplier",
                constraintName = "ValidCountry", constraintType = "CHECK", constraintBehavior = ValidationConstraintBehavior.BLOCK)), check = true)

        /** Start (from nothing) -> Review (creates a supplier) -> Publish (SUBMIT) -> End. */
        private fun create() = workflow("Create", "Supplier", StartupContext(contextType = StartupContextType.START_FROM_NOTHING,
            authoredEntity = ModelObjectRef(listOf("Supplier"))))

        /** Start (from a supplier) -> Review (creates a contact of the supplier) -> Publish (SUBMIT) -> End. */
        private fun addContact() = workflow("AddContact", "Contact", StartupContext(contextType = StartupContextType.START_FROM_PARENT,
            authoredEntity = ModelObjectRef(listOf("Contact")), referenceToParentName = toSupplier))

        /** Start (on a selected vendor) -> Review (in the vendor stepper) -> Publish (SUBMIT) -> End. */
        private fun editVendor() = workflow("EditVendor", "Vendor", StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
            authoredEntity = ModelObjectRef(listOf("Vendor"))))

        /** Start (from a vendor) -> Review (creates a product of the vendor) -> Publish (SUBMIT) -> End. */
        private fun addProduct() = workflow("AddProduct", "Product", StartupContext(contextType = StartupContextType.START_FROM_PARENT,
            authoredEntity = ModelObjectRef(listOf("Product")), referenceToParentName = toVendor))

        /** Start (on a selected supplier) -> Purge (DELETE, hard) -> Publish (SUBMIT) -> End. */
        private fun remove() = WorkflowDefinition(
            name = "Remove",
            rootEntities = listOf(DataAuthoringRootEntityDefinition(name = "Supplier")),
            steps = listOf(
                StartEvent(name = "Start", startupContext = StartupContext(contextType = StartupContextType.START_FROM_SELECTION,
                    authoredEntity = ModelObjectRef(listOf("Supplier"))), transition = StartEventTransition(toStep = ModelObjectRef(listOf("Purge")))),
                Automation(name = "Purge", type = AutomationType.DELETE, rootEntity = ModelObjectRef(listOf("Supplier")),
                    deleteType = DeleteType.HARD_DELETE, deleteAuthorExpression = "'alice'", transition = AutomationTransition(toStep = ModelObjectRef(listOf("Publish")))),
                publish(),
                EndEvent(name = "End")
            )
        )

        /**
         * Builds the chain Start -> Review -> Publish -> Check -> End. Review and Check are
         * approver tasks in the application, each opening the Edit<entity>s stepper. Publish leads
         * to Check only when check is true; otherwise the filter drops Check, so create() yields
         * Start, Review, Publish, End, with Publish going to End.
         */
        private fun workflow(name: String, entity: String, startupContext: StartupContext,
                             validations: List<UserTaskTransitionValidation> = emptyList(), check: Boolean = false) = WorkflowDefinition(
            name = name,
            rootEntities = listOf(DataAuthoringRootEntityDefinition(name = entity, cardinality = Cardinality.SINGLE_RECORD)),
            steps = listOf(
                StartEvent(name = "Start", startupContext = startupContext, transition = StartEventTransition(toStep = ModelObjectRef(listOf("Review")))),
                UserTask(name = "Review", application = ModelObjectRef(listOf(APP.nameString())), assigneeRequiredRole = ModelObjectRef(listOf("approver")),
                    entity = ModelObjectRef(listOf(entity)), stepper = ModelObjectRef(listOf(entity, "Edit${entity}s")),
                    transitions = listOf(UserTaskTransition(name = "Approve", toStep = ModelObjectRef(listOf("Publish")), validations = validations))),
                publish(if (check) "Check" else "End"),
                UserTask(name = "Check", application = ModelObjectRef(listOf(APP.nameString())), assigneeRequiredRole = ModelObjectRef(listOf("approver")),
                    entity = ModelObjectRef(listOf(entity)), stepper = ModelObjectRef(listOf(entity, "Edit${entity}s")),
                    transitions = listOf(UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("End"))))),
                EndEvent(name = "End")
            ).filter { check || it.name != "Check" }
        )

        /**
         * A SUBMIT through INTEGRATE. The submit user is a quoted literal expression naming the
         * approving user, and next defaults to End, which Remove and every workflow without Check
         * use.
         */
        private fun publish(next: String = "End") = Automation(name = "Publish", type = AutomationType.SUBMIT, integrationJob = ModelObjectRef(listOf("INTEGRATE")),
            submitUserExpression = "'bob'", transition = AutomationTransition(toStep = ModelObjectRef(listOf(next))))

        /**
         * Stops the server only if setup assigned it, then drops the three databases in every
         * case.
         */
        @AfterAll
        @JvmStatic
        fun dropDatabases() {
            if (this::start.isInitialized) {
                start.stop()
            }
            HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER)
        }

        /**
         * Rows come back as strings, so counts compare as "0" or "1" and IDs as text.
         */
        private fun dloc(sql: String): List<String> = HttpStart.rows(DLOC_DB, sql)

        /**
         * The response body doubles as the assertion message. An empty body, such as a 204 or 205
         * answer, yields MissingNode, so callers can chain path() without a parse error.
         */
        private fun ok(response: HttpResponse<String>, status: Int = 200): JsonNode {
            assertEquals(status, response.statusCode(), response.body())
            return if (response.body().isEmpty()) MissingNode.getInstance() else HttpStart.json(response)
        }

        /** The data hub's batch poller runs the submitted loads: dequeued here until the query answers. */
        private fun published(sql: String, expected: List<String>): List<String> {
            // At most 100 rounds: each dequeues pending loads and waits for them, sleeps 100 ms
            // and queries again. The last rows are returned even without a match, so the caller's
            // assertEquals shows what was actually there.
            var rows = dloc(sql)
            for (i in 0 until 100) {
                if (rows == expected) break
                start.integrationLoadDequeuer.dequeueAndWaitForTermination()
                TimeUnit.MILLISECONDS.sleep(100)
                rows = dloc(sql)
            }
            return rows
        }

        /** Starts the workflow through the REST API with the request's values; the instance's ID. */
        private fun startWorkflow(name: String, vararg values: Pair<String, String>): Long =
            ok(start.`as`("alice", "secret").post("$API/workflow-definitions/$name/start", mapOf("startEventName" to "Start",
                "startupApplicationName" to APP.nameString()) + values)).path("workflowInstances").single().path("workflowInstanceId").asLong()

        /** The approver claims the instance's Review (or other) task on the task board and starts it; its stepper's link. */
        private fun startReview(instanceId: Long, step: String = "Review"): String {
            val bob = start.`as`("bob", "secret")
            // Reads the step instance ID from the workflow table. single() fails if the step has
            // not been reached yet, or has been reached more than once.
            val task = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = '$step' and WORKFLOW_INSTANCE_ID = $instanceId").single().toLong()
            // Claiming through the task-board action answers 205 with no body. The task has to be
            // claimed before it can be started.
            ok(bob.post("$UI/task-board/task-actions/perform", mapOf("itemSelection" to task, "actionType" to "WORKFLOW_USER_TASK_CLAIM")), 205)
            ok(bob.post("$UI/user-tasks/$task/start", ""))
            // The stepper's href comes from the started task's _links. Callers append paths to it
            // and post the finish action there.
            return ok(bob.get("$UI/started-user-tasks/$task")).path("_links").path("stepper").path("href").asText()
        }

        /** Finishes the stepper with the transition and the form's changed values (and overrides), answered with the status. */
        private fun finish(stepper: String, transition: String, values: Map<String, String>, status: Int = 204,
                           overrides: Map<String, String> = emptyMap()) =
            ok(start.`as`("bob", "secret").post("$stepper/actions/finish?finishTransition=$transition",
                mapOf("formData" to mapOf("changedData" to values, "changedOverrides" to overrides))), status)
    }

    @Test
    @Order(1)
    fun aSelectedSupplierIsEditedInTheReviewsStepperAndPublishedBySubmit() {
        val alice = start.`as`("alice", "secret")
        // The selection filter picks the one supplier the instance starts on.
        val instanceId = startWorkflow("Edit", "selectionFilter" to "SupplierName = 'ACME'")
        val stepper = startReview(instanceId)
        val task = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = 'Review' and WORKFLOW_INSTANCE_ID = $instanceId").single()
        // The admin user reads the task through the REST API. Its interaction component must be a
        // STEPPER, and UUID.fromString throws, failing the test, if the component ID is not a
        // UUID.
        val component = ok(alice.get("$API/user-task-instances/$task")).path("interactionComponentRef")
        assertEquals("STEPPER", component.path("componentType").asText(), component.toString())
        UUID.fromString(component.path("componentId").asText())

        val bob = start.`as`("bob", "secret")
        // The stepper opens on the child form step, not on its root collection step.
        assertEquals("SupplierStep", ok(bob.get(stepper)).path("currentLevelState").path("currentStepName").asText())
        assertTrue(ok(bob.get("$stepper/current-step/data")).toString().contains("ACME"))
        // Only Country is changed; finish expects 204 by default.
        finish(stepper, "Approve", mapOf("Country" to "SPAIN"))
        // The completed task's preview shows its record's display card.
        assertTrue(ok(bob.get("$UI/completed-user-tasks")).toString().contains("\"primaryText\":\"ACME\""))

        assertEquals(listOf("SPAIN"), published("select COUNTRY from GD_SUPPLIER where SUPPLIER_ID = '$ACME'", listOf("SPAIN")))
        // The golden data shows before the load's status is DONE: the next task is started once it is.
        val load = "/api/rest/loads/SupplierHub/" + dloc("select CURR_DATASET_LOAD_ID from WF_STEP_INSTANCE where STEP_NAME = 'Publish' and WORKFLOW_INSTANCE_ID = $instanceId").single()
        // Polls the load for up to 100 rounds of 100 ms. The loop ends without failing if the load
        // never reaches DONE.
        for (i in 0 until 100) if (ok(alice.get(load)).path("loadStatus").asText() != "DONE") TimeUnit.MILLISECONDS.sleep(100) else break
        // The next task works on a checkout of the supplier as the job published it.
        assertTrue(ok(bob.get("${startReview(instanceId, "Check")}/current-step/data")).toString().contains("SPAIN"))
        // Maps each step name to its previous and current data set IDs.
        val steps = ok(alice.get("$API/workflow-instances/$instanceId")).path("stepInstances")
            .associate { it.path("stepName").asText() to listOf(it.path("previousDataSet").asLong(), it.path("currentDataSet").asLong()) }
        val selection = steps.getValue("Start")[1]
        val submitted = steps.getValue("Publish")[1]
        val checkedOut = steps.getValue("Check")[1]
        // The chain of data sets: Start creates the selection set from none, Review edits that
        // same set, Publish submits a new one, and Check checks out a newer one, e.g. Start [0,
        // 5], Review [5, 5], Publish [5, 8], Check [8, 9].
        assertTrue(selection > 0 && submitted > 0 && submitted != selection && checkedOut > submitted, steps.toString())
        assertEquals(mapOf("Start" to listOf(0L, selection), "Review" to listOf(selection, selection), "Publish" to listOf(selection, submitted),
            "Check" to listOf(submitted, checkedOut)), steps)
    }

    @Test
    @Order(2)
    fun aSupplierCreatedInTheStepperOfAWorkflowStartedFromNothingIsPublished() {
        // Started from nothing, the stepper creates the supplier, so it is found by name rather
        // than by its generated ID.
        val stepper = startReview(startWorkflow("Create"))
        finish(stepper, "Approve", mapOf("SupplierName" to "Initech", "Country" to "ITALY"))
        assertEquals(listOf("ITALY"), published("select COUNTRY from GD_SUPPLIER where SUPPLIER_NAME = 'Initech'", listOf("ITALY")))
    }

    @Test
    @Order(3)
    fun aContactCreatedFromItsParentSupplierReferencesIt() {
        // The parent filter selects the supplier the new contact is created under.
        val stepper = startReview(startWorkflow("AddContact", "parentRecordSelectionFilter" to "SupplierName = 'ACME'"))
        finish(stepper, "Approve", mapOf("Email" to "sales@acme.com"))
        val contact = published("select count(*) from GD_CONTACT where EMAIL = 'sales@acme.com'", listOf("1"))
        assertEquals(listOf("1"), contact)
        // Casts the whole row to text and looks for the parent supplier's ID in it, showing that
        // the reference column holds that ID. single() requires exactly one contact in the table.
        assertTrue(dloc("select GD_CONTACT::text from GD_CONTACT").single().contains(ACME))
    }

    @Test
    @Order(4)
    fun aDeleteAutomationThenSubmitRemovesTheSelectedSupplier() {
        // Remove has no user task, so starting it runs the hard delete and the SUBMIT on their
        // own. The query waits until the count reaches 0.
        startWorkflow("Remove", "selectionFilter" to "SupplierName = 'Hooli'")
        assertEquals(listOf("0"), published("select count(*) from GD_SUPPLIER where SUPPLIER_ID = '$HOOLI'", listOf("0")))
    }

    @Test
    @Order(5)
    fun aFinishWhoseTransitionValidationFailsIsRefusedWithItsReportAndTheTaskStaysStarted() {
        val instanceId = startWorkflow("Edit", "selectionFilter" to "SupplierName = 'Globex'")
        val stepper = startReview(instanceId)
        // Expecting 400 returns the validation report as JSON instead of an empty body.
        val report = finish(stepper, "Approve", mapOf("Country" to "NOWHERE"), 400)
        assertEquals(listOf("Check constraint Valid Country failed"), report.path("issues").map { it.path("issueSecondaryText").asText() })
        val task = dloc("select ID from WF_STEP_INSTANCE where STEP_NAME = 'Review' and WORKFLOW_INSTANCE_ID = $instanceId").single()
        // The refused finish leaves the task STARTED, so the same stepper can be finished again
        // below.
        assertEquals("STARTED", ok(start.`as`("alice", "secret").get("$API/user-task-instances/$task")).path("userTaskStatus").asText())
        // Read at once, without polling, because nothing was submitted and the golden country must
        // still be the seeded one.
        assertEquals(listOf("GERMANY"), dloc("select COUNTRY from GD_SUPPLIER where SUPPLIER_ID = '$GLOBEX'"))
        finish(stepper, "Approve", mapOf("Country" to "AUSTRIA"))
        assertEquals(listOf("AUSTRIA"), published("select COUNTRY from GD_SUPPLIER where SUPPLIER_ID = '$GLOBEX'", listOf("AUSTRIA")))
    }

    @Test
    @Order(6)
    fun aUsersOverrideOfAFuzzyMatchedVendorsCountryInTheStepperIsPublished() {
        val stepper = startReview(startWorkflow("EditVendor", "selectionFilter" to "VendorName = 'NORDIC PARTS'"))
        // Lexically SWEDEN sorts above FINLAND, so a largest-value pick between the two would keep
        // the loaded country. The expected FINLAND rests on the override sent with the finish.
        finish(stepper, "Approve", mapOf("Country" to "FINLAND"), overrides = mapOf("Country" to "OVERRIDE"))
        assertEquals(listOf("FINLAND"), published("select COUNTRY from GD_VENDOR", listOf("FINLAND")))
    }

    @Test
    @Order(7)
    fun aProductCreatedFromItsFuzzyMatchedParentVendorReferencesItsGoldenRecord() {
        val stepper = startReview(startWorkflow("AddProduct", "parentRecordSelectionFilter" to "VendorName = 'NORDIC PARTS'"))
        finish(stepper, "Approve", mapOf("ProductName" to "Bolt"))
        // Takes the only golden vendor's ID. The product's foreign key must equal it once the
        // product has been integrated, so that ID is both the expected and the awaited value.
        val vendor = dloc("select VENDOR_ID from GD_VENDOR")
        assertEquals(vendor, published("select F_VENDOR from GD_PRODUCT where PRODUCT_NAME = 'Bolt'", vendor))
    }
}
