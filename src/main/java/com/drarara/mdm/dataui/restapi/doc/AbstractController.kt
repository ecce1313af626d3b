/*
 * Base for the JSON documentation resources: it holds the path-parameter and link-relation names
 * that subclasses share, and helpers that turn a controller class and method name into a link URI,
 * filling the URI template from a map.
 */
package com.drarara.mdm.dataui.restapi.doc

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
abstract class AbstractController : ResourceSupport() {

    object Params {
        const val APP_NAME = "appName"
        const val DLOC_NAME = "dlocName"
        const val DIAGRAM_NAME = "diagram"
        const val ENTITY_NAME = "entity"
        const val REFERENCE_NAME = "reference"
        const val LOV_NAME = "lov"
    }

    object Rels {
        const val APPLICATION_DIAGRAMS = "application-diagrams"
        const val DIAGRAM = "diagram"
        const val DIAGRAM_CONFIG = "diagram-config"
        const val ENTITY = "entity"
        const val REFERENCE = "reference"
        const val LOV = "lov"
    }

    /**
     * The endpoint is resolved on the runtime class, so each subclass gets a link to its own
     * method; callers pass names such as ::root.name, which keeps them in step with renames.
     */
    fun self(
        method: String,
        templateValues: Map<String, Any> = emptyMap()
    ): String = linkTo(Endpoint.of(this::class.java, method), templateValues).toUri()

    /**
     * Declared as a member extension, so it can be used only inside controllers; it returns the
     * Representation from addLinks, which lets calls chain.
     */
    fun <T: AbstractController> Representation.withRel(
        rel: String,
        clazz: Class<T>,
        method: String,
        templateValues: Map<String, Any> = emptyMap()
    ): Representation = addLinks(
        linkTo(Endpoint.of(clazz, method), templateValues).withRel(rel)
    )

    fun noContent(): Response = Response.noContent().build()
}
