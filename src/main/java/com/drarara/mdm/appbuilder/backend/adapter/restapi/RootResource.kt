/*
 * Serves the entry point of this REST API at the empty path, returning HAL+JSON whose self link
 * points back here and whose other links lead to model editions, a single edition, UI preferences,
 * the SemQL editor and stepper validation synchronization. The SemQL editor itself is reached
 * through a sub-resource locator that builds a SemQLEditorResource from the factory. The lateinit
 * factory must be assigned before that locator runs.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.appbuilder.backend.adapter.restapi.WorkflowBuilderLinkRels.MODEL_EDITION
import com.drarara.mdm.appbuilder.backend.adapter.restapi.WorkflowBuilderLinkRels.MODEL_EDITIONS
import com.drarara.mdm.appbuilder.backend.adapter.restapi.WorkflowBuilderLinkRels.SEMQL_EDITOR
import com.drarara.mdm.appbuilder.backend.adapter.restapi.WorkflowBuilderLinkRels.STEPPER_SYNCHRONIZE
import com.drarara.mdm.appbuilder.backend.adapter.restapi.WorkflowBuilderLinkRels.UI_PREFS
import com.drarara.platform.language.semql.restapi.SemQLEditorResource
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.container.ResourceContext
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response

@Path("")
@Produces("application/hal+json")
class RootResource : ResourceSupport() {

  /**
   * Holds the runtime class, so the self link and the SemQL editor link are built from the actual
   * class, including a subclass.
   */
  private val thisResource: Class<out RootResource> = javaClass

  lateinit var semQLModelSupportFactory: SemQLEditorResource.SemQLModelSupportFactory

  @Context
  private lateinit var resourceContext: ResourceContext

  @GET
  fun get(): Response {
    val rep = Representation(Endpoint.of(thisResource).linkTo().toUri())
    rep.addLinks(
      Endpoint.of(ModelEditionResource::class.java, "getModelEditions").linkTo().withRel(MODEL_EDITIONS),
      Endpoint.of(ModelEditionResource::class.java, "getModelEdition").linkTo().withRel(MODEL_EDITION),
      Endpoint.of(UIPrefsResource::class.java, UIPrefsResource.GET_PREFERENCES).linkTo().withRel(UI_PREFS),
      Endpoint.of(thisResource, SEMQL_EDITOR_METHOD).linkTo().withRel(SEMQL_EDITOR),
      Endpoint.of(StepperResource::class.java, "synchronizeValidations").linkTo().withRel(STEPPER_SYNCHRONIZE),
    )
    return Response.ok(rep).build()
  }

  /**
   * With no HTTP method annotation, JAX-RS treats this as a sub-resource locator, and initResource
   * injects context into the instance created here. The JVM name must match SEMQL_EDITOR_METHOD
   * for the link in get to resolve.
   */
  @Path("/semql-editor")
  @JvmName(SEMQL_EDITOR_METHOD)
  fun semQLEditor(): SemQLEditorResource =
    resourceContext.initResource(SemQLEditorResource(semQLModelSupportFactory))

  companion object {

    private const val SEMQL_EDITOR_METHOD = "semQLEditor"

  }

}
