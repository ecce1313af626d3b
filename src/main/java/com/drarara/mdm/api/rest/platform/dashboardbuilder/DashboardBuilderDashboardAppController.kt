/*
 * Serves REST endpoints under one base path that list, read, save and delete dashboard application
 * definitions, and that stream their content out or in. Every handler runs the same guard order
 * before touching data: required parameters (400), privilege (403), repository presence (500) and
 * platform readiness (503). The work is then handed to one DashboardAppManager, which is built
 * from the injected transaction manager, repository and import/export services. A failed lookup by
 * name becomes a 404 whose message includes the known names, and import creates a missing
 * definition before loading content into it.
 */
package com.drarara.mdm.api.rest.platform.dashboardbuilder

import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport
import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.Companion.missingResource
import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType
import com.drarara.mdm.api.rest.platform.AbstractPlatformController
import com.drarara.mdm.api.rest.platform.dashboardbuilder.metadata.DashboardAppMetadata
import com.drarara.mdm.dashboard.builder.core.impexp.DashboardAppExportService
import com.drarara.mdm.dashboard.builder.core.impexp.DashboardAppImportService
import com.drarara.mdm.dashboard.builder.core.repository.DashboardBuilderRepository
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl
import com.drarara.platform.management.config.ConfigurationHelper
import com.drarara.platform.setup.IPlatformManager

import jakarta.ws.rs.Consumes
import jakarta.ws.rs.DELETE
import jakarta.ws.rs.GET
import jakarta.ws.rs.InternalServerErrorException
import jakarta.ws.rs.POST
import jakarta.ws.rs.PUT
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response
import jakarta.ws.rs.core.StreamingOutput

import java.io.InputStream

import javax.sql.DataSource

import org.springframework.transaction.PlatformTransactionManager

/**
 * Controller managing dashboard builder applications: listing, reading, saving and deleting their definitions,
 * and exporting or importing their content.
 */
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
class DashboardBuilderDashboardAppController(@Context repositoryDataSource: DataSource,
            @Context platformManager: IPlatformManager,
            @Context configurationHelper: ConfigurationHelper,
            @Context accessApplicationService: AccessApplicationServiceImpl,
            @Context transactionManager: PlatformTransactionManager,
            @Context repository: DashboardBuilderRepository,
            @Context exportService: DashboardAppExportService,
            @Context importService: DashboardAppImportService) : AbstractPlatformController(repositoryDataSource, platformManager, configurationHelper, accessApplicationService) {

    /**
     * One manager is created per controller instance, and every endpoint in this class uses it.
     */
    private val dashboardAppManager: DashboardAppManager = DashboardAppManager(transactionManager, repository, exportService, importService)

    @GET
    @Path(DASHBOARD_APPS)
    fun getAllDashboardApps(): Response {
        // Listing and reading need only the read privilege; the PUT, DELETE and POST handlers call
        // checkPrivilege403 instead.
        checkPrivilegeRead403(PrivilegeType.DASHBOARD_MANAGEMENT)

        checkRepositoryExists500()

        /* Dashboard app operations requires a working platform */
        checkPlatformIsReady503()

        return ok(dashboardAppManager.getAll())
    }

    @GET
    @Path(DASHBOARD_APPS_NAME)
    fun getDashboardApp(@PathParam(NAME) name: String): Response {
        checkRequiredParam400(NAME, name)

        checkPrivilegeRead403(PrivilegeType.DASHBOARD_MANAGEMENT)

        checkRepositoryExists500()

        /* Dashboard app operations requires a working platform */
        checkPlatformIsReady503()

        val dashboardAppOpt = dashboardAppManager.get(name)

        // checkPresent404 unwraps the Optional, and the lambda builds the 404 message from the
        // requested name and the names returned by getAllNames.
        val dashboardApp = checkPresent404(dashboardAppOpt) {
            missingResource(name, ResourceType.DASHBOARD_APPLICATION, dashboardAppManager.getAllNames())
        }

        return ok(dashboardApp)
    }

    @PUT
    @Path(DASHBOARD_APPS_NAME)
    fun putDashboardApp(@PathParam(NAME) name: String, payload: DashboardAppMetadata): Response {
        checkRequiredParam400(NAME, name)

        checkRequiredParam400("payload", payload)

        // Writes call checkPrivilege403 rather than the read variant used by the GET handlers.
        checkPrivilege403(PrivilegeType.DASHBOARD_MANAGEMENT)

        // This runs before the repository and platform checks, so a payload/path mismatch is
        // reported as 400 even when the platform is not ready.
        checkMetadataNotRenamed400(payload, name)

        checkRepositoryExists500()

        /* Dashboard app operations requires a working platform */
        checkPlatformIsReady503()

        dashboardAppManager.put(payload)
        return noContent()
    }

    @DELETE
    @Path(DASHBOARD_APPS_NAME)
    fun deleteDashboardApp(@PathParam(NAME) name: String): Response {
        checkRequiredParam400(NAME, name)

        checkPrivilege403(PrivilegeType.DASHBOARD_MANAGEMENT)

        checkRepositoryExists500()

        /* Dashboard app operations requires a working platform */
        checkPlatformIsReady503()

        // The stored definition is fetched first, so the manager deletes the object it returned,
        // and a name that does not exist yields 404.
        val dashboardAppOpt = dashboardAppManager.get(name)

        val dashboardApp = checkPresent404(dashboardAppOpt) {
            RestApiExceptionMessageSupport.missingResource(name, ResourceType.DASHBOARD_APPLICATION, dashboardAppManager.getAllNames())
        }

        dashboardAppManager.delete(dashboardApp)
        return noContent()
    }

    @GET
    @Path(DASHBOARD_APPS_NAME_CONTENT)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    fun exportDashboardApp(@PathParam(NAME) name: String): StreamingOutput {
        checkRequiredParam400(NAME, name)

        checkPrivilegeRead403(PrivilegeType.DASHBOARD_MANAGEMENT)

        checkRepositoryExists500()

        /* Dashboard app operations requires a working platform */
        checkPlatformIsReady503()

        val dashboardAppOpt = dashboardAppManager.get(name)

        val dashboardApp = checkPresent404(dashboardAppOpt) {
            missingResource(name, ResourceType.DASHBOARD_APPLICATION, dashboardAppManager.getAllNames())
        }

        // The JAX-RS runtime runs this lambda later, when it writes the response body, so every
        // check above has already passed and the export writes straight into the response stream
        // it.
        return StreamingOutput { dashboardAppManager.exportContent(dashboardApp, it) }
    }

    @POST
    @Path(DASHBOARD_APPS_NAME_CONTENT)
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    fun importDashboardApp(@PathParam(NAME) name: String, payload: InputStream): Response {
        checkRequiredParam400(NAME, name)

        checkPrivilege403(PrivilegeType.DASHBOARD_MANAGEMENT)

        checkRepositoryExists500()

        /* Dashboard app operations requires a working platform */
        checkPlatformIsReady503()

        // This is a var because it is read again after a missing definition is created.
        var dashboardAppOpt = dashboardAppManager.get(name)

        /* If dashboard app does not exist, create its definition (typically when importing) */
        if (!dashboardAppOpt.isPresent) {
            // A definition created for import holds only the name from the path.
            dashboardAppManager.put(DashboardAppMetadata(name))
            dashboardAppOpt = dashboardAppManager.get(name)
        }

        // If the second get still finds nothing, the put did not produce a readable definition,
        // and the request fails with 500 instead of importing content.
        if (dashboardAppOpt.isPresent) {
            dashboardAppManager.importContent(dashboardAppOpt.get(), payload)
            return noContent()
        } else {
            throw InternalServerErrorException("Unable to create dashboard application $name for import")
        }
    }

    /**
     * The path constants build on each other: DASHBOARD_APPS_NAME_CONTENT expands to
     * /dashboard-builder/dashboard-applications/{name}/content, and {name} binds to the NAME path
     * parameter.
     */
    companion object {
        private const val NAME = "name"

        private const val DASHBOARD_APPS = "/dashboard-builder/dashboard-applications"
        private const val DASHBOARD_APPS_NAME = "$DASHBOARD_APPS/{$NAME}"
        private const val DASHBOARD_APPS_NAME_CONTENT = "$DASHBOARD_APPS_NAME/content"
    }
}
