/*
 * Serves the documentation entry point for one application in a data location. It loads the
 * application's doc model, exposes its title, model label, version and documentation, and attaches
 * links to the diagram, entity, reference and list-of-values resources. Each link is built from a
 * controller class and method name with the same template map.
 */
package com.drarara.mdm.dataui.restapi.doc

import com.drarara.commons.rest.Representation
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context

@Path("/dlocs/{dlocName}/apps/{appName}/doc")
internal class DocRootController(
    @Context private val applicationDocModelProvider: ApplicationDocModelProvider
) : AbstractController() {

    @GET
    @Path("")
    fun root(
        @PathParam(Params.DLOC_NAME) dataLocationName: DataLocationName,
        @PathParam(Params.APP_NAME) applicationName: ApplicationName
    ): Representation {

        // The model is loaded first because the root body is built from its fields.
        val applicationDocModel = applicationDocModelProvider.getApplicationDocModel(dataLocationName, applicationName)
        // Only the data location and application names go in here, although the entity and
        // list-of-values paths also carry their own name placeholder ({entity}, {lov}).
        val templateValues = mapOf(
            Params.DLOC_NAME to dataLocationName,
            Params.APP_NAME to applicationName
        )
        val root = Api.Root(
            applicationDocModel.applicationTitle,
            applicationDocModel.modelLabel,
            applicationDocModel.modelVersion,
            applicationDocModel.documentation
        )

        // The self link points back to this method; each following withRel adds one relation, in
        // the order the Rels constants are listed, all sharing the same template values.
        return Representation(root, self(::root.name, templateValues))
            .withRel(Rels.APPLICATION_DIAGRAMS, ModelDiagramController::class.java, ModelDiagramController::getDiagrams.name, templateValues)
            .withRel(Rels.DIAGRAM, ModelDiagramController::class.java, ModelDiagramController::getDiagram.name, templateValues)
            .withRel(Rels.DIAGRAM_CONFIG, ModelDiagramController::class.java, ModelDiagramController::getDiagramConfig.name, templateValues)
            .withRel(Rels.ENTITY, EntityController::class.java, EntityController::getEntity.name, templateValues)
            .withRel(Rels.REFERENCE, ReferenceController::class.java, ReferenceController::getReference.name, templateValues)
            .withRel(Rels.LOV, LovController::class.java, LovController::getLov.name, templateValues)
    }
}
