/*
 * Serves the deployed definition of one named workflow as a hypermedia representation. The handler
 * reads the current locale from LocaleContextHolder and asks the query service for the definition
 * data in that data location and locale. It wraps the result in a Representation and adds a self
 * link built from Endpoints, the application's URI parameters and the workflow name.
 */
package com.drarara.mdm.dataui.restapi.workflow

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.XdmProfiles
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.infra.locale.LocaleContextHolder

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context

import java.util.Locale

import kotlin.jvm.JvmName

@Path("/dlocs/{dlocName}/apps/{appName}/workflow-defs/{workflowName}")
@Consumes("application/json")
@Produces("application/hal+json", "application/json")
class WorkflowDefinitionResource
constructor(
        @Context private val workflowDefinitionQueryService: WorkflowDefinitionQueryService
) : ResourceSupport() {

    object Params {
        const val WORKFLOW_NAME = "workflowName"
    }

    object Endpoints {

        val WORKFLOW_DEF_REPRESENTATION: Endpoint =
                Endpoint.of(
                        WorkflowDefinitionResource::class.java,
                        WorkflowDefinitionResource::workflowDefRepresentation.name
                )
    }

    // JvmName pins the JVM method name to the Kotlin name that
    // Endpoints.WORKFLOW_DEF_REPRESENTATION reads, so both must change together when renamed.
    @GET
    @JvmName(WORKFLOW_DEF_REPRESENTATION)
    fun workflowDefRepresentation(
            @BeanParam appContext: ApplicationContext,
            @PathParam(Params.WORKFLOW_NAME) workflowName: String
    ): Representation {
        val locale: Locale = LocaleContextHolder.getLocale()
        val workflowDefinitionRepresentation =
                workflowDefinitionQueryService.deployedWorkflowDefinitionDataOfName(
                    appContext.dataLocationName.nameString(),
                    workflowName,
                    locale
                )
        // Adding the pair to the context's parameters gives a new map with workflowName set to the
        // path value, replacing any entry under that key, so the link template gets its
        // workflowName variable.
        return Representation(workflowDefinitionRepresentation)
                .addLinks(linkTo(Endpoints.WORKFLOW_DEF_REPRESENTATION,
                    appContext.toUriParams() + (Params.WORKFLOW_NAME to workflowName))
                        .withSelfRel()
                        .withProfile(REPRESENTATION_PROFILE))
    }

    companion object {
        private const val WORKFLOW_DEF_REPRESENTATION = "workflowDefRepresentation"

        /**
         * Built once when the companion object loads and attached as the profile of the self link.
         */
        val REPRESENTATION_PROFILE: String =
                XdmProfiles.xdmProfile("dataui/workflow-definition")
    }
}
