/*
 * Returns the documentation for a single entity. It loads the application's doc model, looks the
 * entity up by name and converts it through a bridge created for the data location. The result is
 * wrapped with a self link.
 */
package com.drarara.mdm.dataui.restapi.doc

import com.drarara.commons.rest.Representation
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider
import com.drarara.mdm.dataui.restapi.doc.bridge.LogicalToApiBridgeProvider
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context

@Path("/dlocs/{dlocName}/apps/{appName}/doc/entities")
internal class EntityController(
    @Context private val applicationDocModelProvider: ApplicationDocModelProvider,
    @Context private val logicalToApiBridgeProvider: LogicalToApiBridgeProvider
) : AbstractController() {

    @GET
    @Path("{entity}")
    fun getEntity(
        @PathParam(Params.DLOC_NAME) dataLocationName: DataLocationName,
        @PathParam(Params.APP_NAME) applicationName: ApplicationName,
        @PathParam(Params.ENTITY_NAME) entityName: EntityName
    ): Representation {
        // The entity name is included so that the self link fills every placeholder of
        // /dlocs/{dlocName}/apps/{appName}/doc/entities/{entity}.
        val templateValues = mapOf(
            Params.DLOC_NAME to dataLocationName,
            Params.APP_NAME to applicationName,
            Params.ENTITY_NAME to entityName
        )

        val applicationDocModel = applicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName)
        // A new bridge is created on each request from the data location, and it receives the
        // whole model alongside the looked-up entity.
        val apiEntity = logicalToApiBridgeProvider.newEntityBridge(dataLocationName)
            .apiEntity(applicationDocModel.entity(entityName), applicationDocModel)

        return Representation(apiEntity, self(::getEntity.name, templateValues))
    }
}
