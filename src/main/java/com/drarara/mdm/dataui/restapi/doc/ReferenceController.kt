/*
 * Serves a single reference from an application's doc model over REST. The reference is looked up
 * by name in the doc model for the given data location and application. A bridge for that data
 * location turns it into its API form, which is wrapped in a Representation with a self link built
 * from the three path values.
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

@Path("/dlocs/{dlocName}/apps/{appName}/doc/references")
class ReferenceController(
    @Context private val applicationDocModelProvider: ApplicationDocModelProvider,
    @Context private val bridgeProvider: LogicalToApiBridgeProvider,
) : AbstractController() {

    /**
     * Gets a reference.
     */
    @GET
    @Path("{reference}")
    fun getReference(
            @PathParam("dlocName") dataLocationName: DataLocationName,
            @PathParam("appName") applicationName: ApplicationName,
            @PathParam("reference") referenceName: String,
    ): Representation {
        // These values fill the class and method path templates when the self link is built.
        val uriTemplateValues = mapOf(
            "dlocName" to dataLocationName,
            "appName" to applicationName,
            "reference" to referenceName
        );

        val applicationDocModel = applicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName);
        // A new bridge is created for each request from the data location; it is not shared
        // between calls.
        val reference = bridgeProvider.newReferenceBridge(dataLocationName).apiReference(applicationDocModel.reference(referenceName))

        // The enclosing method of the anonymous object is getReference, whose name selects the
        // route for the self link.
        return Representation(reference, self(object {}.javaClass.enclosingMethod.name, uriTemplateValues))
    }

}
