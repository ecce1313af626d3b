/*
 * Serves as a JSON-consuming and JSON-producing base for workflow REST controllers and passes
 * platformManager on to AbstractController. It gives subclasses guard methods that look up data
 * locations and applications and turn failed lookups into REST API errors. Each guard returns
 * nothing on success and throws otherwise. The class never calls them itself, so subclasses choose
 * which ones to run and in what order.
 */
package com.drarara.mdm.api.rest.workflow

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault
import com.drarara.mdm.api.rest.AbstractController
import com.drarara.mdm.api.rest.errors.RestApiDataLocationNotReady
import com.drarara.mdm.api.rest.errors.RestApiNoSuchApplication
import com.drarara.mdm.api.rest.errors.RestApiNoSuchDataLocation
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.setup.IPlatformManager
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.MediaType

@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@ParametersAndReturnValuesAreNonnullByDefault
abstract class AbstractWorkflowController(
    platformManager: IPlatformManager,
    private val dataLocationAdminService: DataLocationAdminService,
    private val dataLocationLogicalModelProvider: DataLocationLogicalModelProvider,
) : AbstractController(platformManager) {

    /**
     * The set of known names is fetched once and serves both the membership test and the list of
     * valid names in the error.
     */
    protected fun checkDataLocationExists(dataLocationName: DataLocationName) {
        val knownDataLocationNames = dataLocationAdminService.dataLocationNames
        if (!knownDataLocationNames.contains(dataLocationName)) {
            throw RestApiNoSuchDataLocation(dataLocationName, knownDataLocationNames.toTypedArray())
        }
    }

    protected fun checkDataLocationReady(dataLocationName: DataLocationName) {
        val status = dataLocationAdminService.getDataLocationStatus(dataLocationName, true)
        // Any status other than DL_READY is rejected, and the actual status is carried in the
        // error.
        if (status != DataLocationStatus.DL_READY) {
            throw RestApiDataLocationNotReady(dataLocationName, status)
        }
    }

    protected fun checkApplicationExists(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName
    ) {
        // getLogicalModel runs outside the try, so its own exceptions propagate unchanged; only a
        // failed application lookup is translated.
        val model = dataLocationLogicalModelProvider
            .getLogicalModel(dataLocationName)
        try {
            // The returned application is discarded; the call serves only as an existence check.
            model.getApplication(applicationName)
        } catch (e: NoSuchApplicationException) {
            throw RestApiNoSuchApplication(
                dataLocationName, applicationName,
                model.applications.map { ApplicationName.valueOf(it.name) }
            )
        }
    }
}
