/*
 * Returns the documentation for one list of values. It loads the application's doc model, looks
 * the list up by name and converts it through a bridge created for the data location. The result
 * is wrapped with a self link.
 */
package com.drarara.mdm.dataui.restapi.doc

import com.drarara.commons.rest.Representation
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider
import com.drarara.mdm.dataui.restapi.doc.bridge.LogicalToApiBridgeProvider
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context

@Path("/dlocs/{dlocName}/apps/{appName}/doc/lovs")
internal class LovController(
    @Context private val applicationDocModelProvider: ApplicationDocModelProvider,
    @Context private val bridgeProvider: LogicalToApiBridgeProvider
) : AbstractController() {

    @GET
    @Path("{lov}")
    fun getLov(
        @PathParam(Params.DLOC_NAME) dataLocationName: DataLocationName,
        @PathParam(Params.APP_NAME) applicationName: ApplicationName,
        @PathParam(Params.LOV_NAME) lovName: String
    ): Representation {

        // The three keys match the placeholders of this method's path, so the self link is fully
        // filled.
        val templateValues = mapOf(
            Params.DLOC_NAME to dataLocationName,
            Params.APP_NAME to applicationName,
            Params.LOV_NAME to lovName
        )

        val applicationDocModel = applicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName)
        // This bridge gets only the model's entities rather than the whole model.
        val apiLov = bridgeProvider.newLovBridge(dataLocationName)
            .apiLov(applicationDocModel.lov(lovName), applicationDocModel.entities)

        return Representation(apiLov, self(::getLov.name, templateValues))
    }
}
