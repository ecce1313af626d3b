package com.drarara.mdm.api.rest.platform.probe

import com.drarara.mdm.api.domain.model.BridgeV3RestModelProvider
import com.drarara.mdm.api.rest.AbstractController
import com.drarara.mdm.api.rest.errors.RestApiDataLocationNotReady
import com.drarara.mdm.api.rest.errors.RestApiNoSuchApplication
import com.drarara.mdm.api.rest.errors.RestApiNoSuchDataLocation
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.dataui.domain.appmodel.impl.BridgeV3ApplicationModelProvider
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException
import com.drarara.platform.infra.InfraBundleListener
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.setup.IPlatformManager

import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response

import kotlin.concurrent.thread

/**
 * This controller publishes probe resources reporting whether the platform, a data location's API
 * and a data location's applications are started.
 */
class ProbeController(
    @param:Context private val platformManager: IPlatformManager,
    @param:Context private val infraBundleListener: InfraBundleListener,
    @param:Context private val dataLocationAdminService: DataLocationAdminService,
    @param:Context private val dataLocationLogicalModelProvider: DataLocationLogicalModelProvider,
    @param:Context private val unsecuredRestModelProvider: BridgeV3RestModelProvider,
    @param:Context private val unsecuredApplicationModelProvider: BridgeV3ApplicationModelProvider) : AbstractController(platformManager) {

    @GET
    @Path("/probes/started")
    fun probeStarted(): Response =
        if (infraBundleListener.isPlatformStarted) NO_CONTENT else SERVICE_UNAVAILABLE

    /**
     * Checks if the Data Location's API is started. If not starts it.
     * The API start might be long, that is why this resource uses a kind of a fork mecanism.
     * The API start is async, this resource might returns 503 response until end of the API start.
     */
    @Path("/probes/data-locations/{dloc-name}/api")
    @GET
    fun probeDataLocationAPI(@PathParam("dloc-name") dataLocationName: DataLocationName): Response {

        // The platform, existence and readiness checks each throw before any model load is
        // triggered.
        checkPlatformReady()

        checkDataLocationExists(dataLocationName)

        checkDataLocationReady(dataLocationName)

        // A loaded model answers 204. Otherwise a background load starts and 503 is returned at
        // once, so callers must poll. Every call made before the load finishes starts another
        // thread.
        if (unsecuredRestModelProvider.isModelLoaded(dataLocationName)) {
            return NO_CONTENT
        } else {
            threadWithSecurityContext {
                unsecuredRestModelProvider.getModel(dataLocationName)
            }
            return SERVICE_UNAVAILABLE
        }
    }

    /**
     * Checks if the Data Location's Application UI is started. If not starts it.
     * The start might be long, that is why this resource uses a kind of a fork mecanism.
     * The start is async, this resource might returns 503 response until end of the API start.
     */
    @Path("/probes/data-locations/{dloc-name}/applications/{app-name}")
    @GET
    fun probeDataLocationUI(@PathParam("dloc-name") dataLocationName: DataLocationName,
                            @PathParam("app-name") applicationName: ApplicationName): Response {

        checkPlatformReady()

        checkDataLocationExists(dataLocationName)

        checkDataLocationReady(dataLocationName)

        // The application is checked only once the logical model is loaded. Until then an unknown
        // application name gets 503 rather than a not-found error.
        if (dataLocationLogicalModelProvider.isLogicalModelLoaded(dataLocationName)) {
            checkApplicationExists(dataLocationName, applicationName)
        }

        if (unsecuredApplicationModelProvider.isApplicationModelLoaded(dataLocationName, applicationName)) {
            return NO_CONTENT
        } else {
            threadWithSecurityContext {
                unsecuredApplicationModelProvider.getApplicationModel(dataLocationName, applicationName)
            }
            return SERVICE_UNAVAILABLE
        }

    }


    /**
     * Starts a new thread that take care of the resource creation and load,
     * running with the security context of the calling thread.
     */
    private fun threadWithSecurityContext(block: () -> Unit) {
        // The context is read on the calling thread before the new thread starts, so the loader
        // runs with the caller's identity.
        val parentThreadSecurityContext = SecurityContextHolder.getSecurityContext()
        // The thread starts immediately. An exception from the block ends only that thread and
        // does not change the response already returned.
        thread {
            try {
                SecurityContextHolder.setContext(parentThreadSecurityContext)
                block()
            } finally {
                // The context is cleared even when the block throws, so the finished thread keeps
                // no identity.
                SecurityContextHolder.clearContext()
            }
        }
    }

    /**
     * Checks that the data location is known to the platform. For example, it throw [RestApiNoSuchDataLocation]
     * if a probe is on a nonexistent data location.
     */
    private fun checkDataLocationExists(dataLocationName: DataLocationName) {
        val knownDataLocationNames = dataLocationAdminService.dataLocationNames
        if (dataLocationName !in knownDataLocationNames) {
            throw RestApiNoSuchDataLocation(dataLocationName, knownDataLocationNames.toTypedArray())
        }
    }

    private fun checkApplicationExists(dataLocationName: DataLocationName, applicationName: ApplicationName) {

        val model = this.dataLocationLogicalModelProvider.getLogicalModel(dataLocationName)

        try {

            model.getApplication(applicationName)

        } catch (nsae: NoSuchApplicationException) {

            // These application names are collected only to build the error message.
            val applications = model.applications.map { application -> ApplicationName.valueOf(application.name) }

            throw RestApiNoSuchApplication(dataLocationName, applicationName, applications)
        }
    }

    /**
     * Checks if the Data Location is ready so the Data Location's application is ready too.
     */
    private fun checkDataLocationReady(dataLocationName: DataLocationName) {

        val status = dataLocationAdminService.getDataLocationStatus(dataLocationName, true)
        if (status != DataLocationStatus.DL_READY) {
            throw RestApiDataLocationNotReady(dataLocationName, status)
        }
    }

    companion object {
        private const val DLOC_NAME = "dloc-name"
        private const val APP_NAME = "app-name"

        /**
         * These Response instances are built once and shared by every call. They carry no entity.
         */
        private val NO_CONTENT = Response.status(Response.Status.NO_CONTENT).build()
        private val SERVICE_UNAVAILABLE = Response.status(Response.Status.SERVICE_UNAVAILABLE).build()
    }
}
