/*
 * Integration test that starts the platform on a PostgreSQL database it recreates, takes the
 * objects appBuilderComponents() builds, and checks them two ways: over HTTP through an embedded
 * Jetty and CXF server, and by calling the resource objects directly. Setup drops and recreates
 * the database, starts the platform manager, and then creates one root model edition. The tests
 * share that edition through the branch and editionId properties and the URL paths built from it.
 * Each call runs as a user signed in by connect: on the test thread for direct calls, and in a
 * servlet filter on the server's thread for served requests. Tests also add their own editions and
 * images to the same database, which stays until @AfterAll drops it.
 */
package com.drarara.mdm.appbuilder

import com.drarara.commons.mda.MDAContext
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ModelEditionResource
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ModelFcoResource
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ReferenceResource
import com.drarara.mdm.appbuilder.backend.adapter.restapi.StepperResource
import com.drarara.mdm.appbuilder.backend.adapter.restapi.WorkflowBuilderLinkRels
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ClientIdJaxrsFilter
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ClientIdStore
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.infra.platform.PlatformStatusCheckJaxrsFilter
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.metamodel.ModelObjectSerializerTest
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.mdm.platform.images.Image
import com.drarara.mdm.platform.images.impl.DbImageRepository
import com.drarara.mdm.platform.restapi.resources.ImageLibraryResource
import com.drarara.mdm.platform.restapi.resources.Image as LibraryImage
import com.drarara.platform.md.core.metadata.FakeNextGenModelValidationService
import com.drarara.platform.md.core.modeledition.ModelEditionMgr
import com.drarara.platform.product.PlatformServer
import com.drarara.platform.repository.core.metadata.RepositoryDomain
import com.drarara.platform.repository.domain.repository.ModelEdition
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import jakarta.servlet.DispatcherType
import jakarta.servlet.Filter
import jakarta.ws.rs.core.Application
import org.apache.cxf.jaxrs.servlet.CXFNonSpringJaxrsServlet
import org.eclipse.jetty.ee10.servlet.FilterHolder
import org.eclipse.jetty.ee10.servlet.ServletContextHandler
import org.eclipse.jetty.ee10.servlet.ServletHolder
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.EnumSet
import com.drarara.platform.md.designtime.DesignTimeController
import com.drarara.platform.md.designtime.FormPreviewController
import com.drarara.platform.md.designtime.FormPreviewService
import jakarta.json.JsonObject
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.container.ContainerRequestContext
import jakarta.ws.rs.core.MultivaluedHashMap
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.io.TempDir
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import java.lang.reflect.Proxy
import java.nio.file.Path
import java.sql.DriverManager
import java.util.Properties
import java.util.UUID
import javax.sql.DataSource

/**
 * The app builder's resources as the start's appBuilderComponents() creates them, on a repository that
 * the start installs on a PostgreSQL database of its own (called directly: without a licence key the
 * mount's status filter answers 503).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AppBuilderResourcesTest {

    /**
     * Setup and teardown drop the database of this name with force, so any existing database of
     * that name and its open sessions go away with it.
     */
    private val db = "appbuilder_rest_test"
    /**
     * Admin statements go to the maintenance database, because PostgreSQL cannot drop the database
     * a session is connected to.
     */
    private val adminUrl = "jdbc:postgresql://localhost:5432/postgres?user=postgres"
    /**
     * Filled from the started server: component<T>() picks one object from it by type, and
     * served() hosts all of it except the status filter.
     */
    private lateinit var components: List<Any>
    /**
     * The shared root edition made in setup; its branch and edition ids feed branch, editionId and
     * the paths the HTTP test builds.
     */
    private lateinit var edition: ModelEdition
    /**
     * Built on the domain manager that MDAContext holds once the platform manager has started, so
     * it is usable only after setup.
     */
    private lateinit var editions: ModelEditionMgr

    /** The start, whose app builder components the test reads. */
    private class Start(settings: Properties) : PlatformServer(settings) {
        /**
         * Called once, after startPlatformManager, to read the component list the server builds.
         */
        fun components(): List<Any> = appBuilderComponents()
    }

    @BeforeAll
    fun startOnNewRepository(@TempDir webDir: Path) {
        // WITH (FORCE) ends sessions left open on the database so the drop does not fail on them.
        admin("drop database if exists $db with (force)")
        admin("create database $db")
        val settings = Properties().apply {
            // The JUnit temporary directory gives each run a fresh web directory.
            setProperty("web.dir", webDir.toString())
            setProperty("repository.url", "jdbc:postgresql://localhost:5432/$db")
            setProperty("repository.user", "postgres")
            setProperty("secrets.masterKey", "test master key")
        }
        // The database exists before the start is pointed at it, so the repository is installed
        // into an empty database.
        val start = Start(settings)
        start.startPlatformManager()
        components = start.components()
        // A fake validation service stands in for model validation, and this manager writes
        // editions into the same repository the resources read.
        editions = ModelEditionMgr(MDAContext.instance().domainManager, null, null, null, FakeNextGenModelValidationService(), null)
        // The model name must match the name property below, which the direct-call tests pass to
        // the resources.
        edition = editions.createRootModelEdition("CustomerHub", "Customer hub", null, "main", "Main", null, "alice")
    }

    @AfterAll
    fun dropDatabase() {
        admin("drop database if exists $db with (force)")
    }

    /**
     * Each statement opens its own connection and closes it together with the statement.
     */
    private fun admin(sql: String) {
        DriverManager.getConnection(adminUrl).use { c -> c.createStatement().use { it.execute(sql) } }
    }

    /**
     * single() throws unless exactly one component has type T, so a missing or duplicated resource
     * fails the test instead of one being picked.
     */
    private inline fun <reified T> component(): T = components.filterIsInstance<T>().single()

    /**
     * Fills both the platform holder, with the user and roles, and Spring's thread-bound context,
     * with an authenticated token that carries no authorities. The roles decide access: in these
     * tests drararaAdmin passes and viewer is refused.
     */
    private fun connect(user: String, vararg roles: String) {
        SecurityContextHolder.setContextWithUserAndRoles(user, roles.toSet())
        org.springframework.security.core.context.SecurityContextHolder.getContext().authentication =
            UsernamePasswordAuthenticationToken.authenticated(user, null, listOf())
    }

    private val name = ModelName("CustomerHub")
    private val branch get() = BranchId(edition.branchID)
    private val editionId get() = EditionId(edition.editionID)
    /**
     * The same collection name appears as the URL segment in the HTTP test.
     */
    private val workflows = CollectionName("workflowDefinitions")

    /**
     * The mount's components, less the licence filter (no key here), served by CXF on Jetty under the
     * app builder's path; a servlet filter signs alice in for each request, as designer.
     */
    private fun <T> served(block: (String) -> T): T {
        // Fails if the status filter is no longer among the components, so a change to the mount
        // is noticed rather than silently passing through filterNot.
        assertTrue(components.any { it is PlatformStatusCheckJaxrsFilter })
        // A set, because Application.getSingletons returns one. CXF then serves these same
        // instances rather than new ones.
        val singletons = components.filterNot { it is PlatformStatusCheckJaxrsFilter }.toSet()
        val server = Server()
        // Port 0 lets the system pick a free port; connector.localPort is read after start() to
        // build the base URL.
        val connector = ServerConnector(server).apply { host = "localhost"; port = 0 }
        server.addConnector(connector)
        val context = ServletContextHandler().apply { contextPath = "/" }
        // Signing in inside the filter puts the security context on the server thread that handles
        // the request. A connect call on the test thread would not reach that thread.
        context.addFilter(FilterHolder(Filter { request, response, chain ->
            connect("alice", "drararaAdmin")
            chain.doFilter(request, response)
        }), "/*", EnumSet.of(DispatcherType.REQUEST))
        context.addServlet(ServletHolder(CXFNonSpringJaxrsServlet(object : Application() {
            override fun getSingletons(): Set<Any> = singletons
        })), PlatformServer.APP_BUILDER_PATH)
        server.handler = context
        server.start()
        // The finally block stops the server even when an assertion in the block fails, so no
        // server outlives its test.
        try {
            return block("http://localhost:${connector.localPort}/api/app-builder")
        } finally {
            server.stop()
        }
    }

    /**
     * Any status other than 200 fails with the response body as the message. The body is parsed
     * into a tree so tests can walk the HAL fields _links and _embedded.
     */
    private fun send(request: HttpRequest.Builder): JsonNode {
        val response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString())
        assertEquals(200, response.statusCode(), response.body())
        return ObjectMapper().readTree(response.body())
    }

    /**
     * The expression body returns what served returns, which is Unit here because the block ends
     * with an assertion; JUnit runs only test methods that return nothing.
     */
    @Test
    fun editionAndItsWorkflowAreReadBackThroughTheMount() = served { base ->
        val root = send(HttpRequest.newBuilder(URI.create("$base/")))
        assertEquals("$base/model-edition", root["_links"][WorkflowBuilderLinkRels.MODEL_EDITIONS]["href"].asText())

        val all = send(HttpRequest.newBuilder(URI.create("$base/model-edition")))
        assertTrue(all["_embedded"]["item"].map { it["modelName"].asText() }.contains("CustomerHub"), all.toString())
        // The segments are model name, branch id and edition id, the same order as the href
        // templates checked below.
        val path = "CustomerHub/${edition.branchID}/${edition.editionID}"
        val one = send(HttpRequest.newBuilder(URI.create("$base/model-edition/$path")))
        assertEquals("Customer hub", one["modelLabel"].asText())
        assertTrue(one["open"].asBoolean())
        // The FCO records link keeps {collectionName} as an unexpanded template.
        assertEquals("$base/model-fco/$path/{collectionName}", one["_links"][WorkflowBuilderLinkRels.FCO_RECORDS]["href"].asText())

        val workflow = ModelObjectSerializerTest.approvalWorkflow()
        // The definition is the serializer's output string, so the JSON body carries it as a
        // string field, not as a nested object.
        val payload = ObjectMapper().writeValueAsString(mapOf("key" to "Approval", "type" to workflow._type(),
            "definition" to ModelObjectSerializer().serialize(workflow)))
        val created = send(HttpRequest.newBuilder(URI.create("$base/model-fco/$path/workflowDefinitions"))
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(payload)))
        // createdBy comes from the user the servlet filter signed in.
        assertEquals("alice", created["createdBy"].asText())
        assertEquals("$base/model-fco/$path/workflowDefinitions/Approval", created["_links"]["self"]["href"].asText())
        val collection = send(HttpRequest.newBuilder(URI.create("$base/model-fco/$path/workflowDefinitions")))
        // The exact one-element list relies on no other test storing records in this edition's
        // collection; the "Broken" create elsewhere is refused.
        assertEquals(listOf("Approval"), collection["_embedded"]["item"].map { it["keyValue"].asText() })
        // The record is read through its own self link, which checks that the link and the routing
        // agree.
        val read = send(HttpRequest.newBuilder(URI.create(created["_links"]["self"]["href"].asText())))
        // "Review" is one of the approval workflow's step names, so finding it shows the stored
        // definition came back.
        assertTrue(read["definition"].asText().contains("Review"))
    }

    /**
     * These are direct calls on the test thread, so the connect call here sets the context the
     * resources read.
     */
    @Test
    fun unknownEditionsAndBadDefinitionsAreRefused() {
        connect("alice", "drararaAdmin")
        assertThrows(NotFoundException::class.java) {
            component<ModelEditionResource>().getModelEdition(name, branch, EditionId(99))
        }
        // The real edition is used so that the refusal comes from the unparsable definition and
        // not from a missing edition.
        assertThrows(BadRequestException::class.java) {
            component<ModelFcoResource>().createFco(name, branch, editionId, workflows,
                ModelFcoResource.Api.CreateFco("Broken", "WorkflowDefinition", "{not json"))
        }
        assertThrows(NotFoundException::class.java) {
            // The empty validation list never matters here: the unknown edition alone is what the
            // call is refused for.
            component<StepperResource>().synchronizeValidations(name, branch, EditionId(99), "Customer", "EditCustomer",
                StepperResource.Api.SynchronizeValidations(listOf()))
        }
    }

    @Test
    fun aLockedEditionRefusesWrites() {
        connect("alice", "drararaAdmin")
        // A separate model, so that locking it leaves the shared edition writable for the other
        // tests.
        val other = editions.createRootModelEdition("LockedHub", "Locked hub", null, "main", "Main", null, "alice")
        // lockEdition returns the lock that unlockEdition needs, and the finally block releases it
        // even when an assertion fails.
        val lock = editions.lockEdition(other.idValue, "alice")
        try {
            val lockedName = ModelName("LockedHub")
            assertThrows(ForbiddenException::class.java) {
                // "{}" is a well-formed definition, so the 403 comes from the lock and not from
                // the payload.
                component<ModelFcoResource>().createFco(lockedName, BranchId(other.branchID), EditionId(other.editionID), workflows,
                    ModelFcoResource.Api.CreateFco("Approval", "WorkflowDefinition", "{}"))
            }
            assertThrows(ForbiddenException::class.java) {
                component<StepperResource>().synchronizeValidations(lockedName, BranchId(other.branchID), EditionId(other.editionID),
                    "Customer", "EditCustomer", StepperResource.Api.SynchronizeValidations(listOf()))
            }
        } finally {
            editions.unlockEdition(other.idValue, lock, "alice")
        }
    }

    @Test
    fun designersWithoutTheAppDesignPrivilegeAreRefused() {
        // The viewer role lacks the app design privilege, so both calls are refused before any
        // lookup. The referenced path therefore needs no stored record.
        connect("carol", "viewer")
        assertThrows(ForbiddenException::class.java) { component<ModelEditionResource>().getModelEditions() }
        assertThrows(ForbiddenException::class.java) {
            component<ReferenceResource>().getReferencingPaths(name, branch, editionId, "workflowDefinitions[Approval]")
        }
    }

    /**
     * The proxy implements only getHeaders and throws for any other method, so the test fails if
     * the filter reads anything else from the request.
     */
    @Test
    fun aRequestWithoutClientIdOnTheSameThreadHasNoClientId() {
        // Two requests served one after the other by the same server thread.
        fun request(vararg clientIds: String) = Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(ContainerRequestContext::class.java)) { _, method, _ ->
            if (method.name == "getHeaders") MultivaluedHashMap<String, String>().apply {
                // The header is added only when values are given, so the second request has no
                // X-AppBuilderClientId entry at all rather than an empty one.
                if (clientIds.isNotEmpty()) addAll("X-AppBuilderClientId", *clientIds)
            } else throw UnsupportedOperationException(method.name)
        } as ContainerRequestContext
        val filter = component<ClientIdJaxrsFilter>()
        filter.filter(request("first-client"))
        // ClientIdStore is read on the thread that ran the filter.
        assertEquals("first-client", ClientIdStore.get().value)
        filter.filter(request())
        // The request without the header must not keep the previous request's id on the same
        // thread.
        assertEquals("", ClientIdStore.get().value)
    }

    @Test
    fun uploadedImagesAreListedByTheImageLibrary() {
        // The repository realm's data source is the database the start installed, so the images go
        // where the image library reads them.
        val dataSource: DataSource = MDAContext.instance().domainManager
            .getRealmFactory(RepositoryDomain.DOMAIN_ID).dataSource
        // Image.create takes the library first and the file name second, whereas the library's
        // Image below takes the name first.
        DbImageRepository(dataSource).upsertImages(listOf(Image.create("brand", "logo.svg",
            "<svg xmlns=\"http://www.w3.org/2000/svg\"/>".toByteArray())))
        // The list is the representation's content (HalModule writes only object contents), the builtin images after it.
        val images = component<ImageLibraryResource>().getImageURLs().content as List<*>
        // The uploaded image comes first and the built-in images follow it.
        assertEquals(LibraryImage("logo.svg", "brand"), images.first())
        // This entry is one of the built-in images.
        assertTrue(images.contains(LibraryImage("book.svg", "mdi")), images.toString())
    }

    @Test
    fun aRegisteredFormIsPreviewedUntilUnregistered() {
        // As the start's designTimeControllers() creates them.
        val service = FormPreviewService()
        // The controller and service are built alone, with nothing started, so the preview state
        // lives only in this service.
        val previews = FormPreviewController(service)
        val uuid = UUID.randomUUID()
        // An id that was never registered answers 404.
        assertEquals(404, previews.getPreview(uuid.toString()).status)
        // The designer's form description (no JSON-P implementation in the build: only its text is served).
        val form = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(JsonObject::class.java)) { _, method, _ ->
            if (method.name == "toString") "{\"name\":\"CustomerForm\"}" else throw UnsupportedOperationException(method.name)
        } as JsonObject
        service.registerFormDescription(uuid, form)
        // The entity is exactly the form's toString text.
        assertEquals("{\"name\":\"CustomerForm\"}", previews.getPreview(uuid.toString()).entity)
        service.unregisterFormDescription(uuid)
        assertEquals(404, previews.getPreview(uuid.toString()).status)
        // single() requires exactly one link under the form-preview rel, and its href keeps {uuid}
        // as a template.
        assertEquals("/formviews/{uuid}", DesignTimeController().designTimeInfo.links["form-preview"]!!.single().href)
    }
}
