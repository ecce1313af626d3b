/*
 * Base class for this API's resources, combining the current-user lookup, privilege checks and
 * shortcuts for common responses. withReadAccess and assertWriteAccess ask the access service for
 * the mode of a privilege. They run the handler only when that mode allows the access. Otherwise
 * they throw ForbiddenException, which JAX-RS maps to 403.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.core.Response
import org.springframework.security.core.context.SecurityContextHolder

open class WorkflowBuilderResourceSupport(
  private val accessApplicationService: AccessApplicationService,
) : ResourceSupport() {

  /**
   * Throws IllegalStateException instead of returning null when there is no authentication or it
   * is not authenticated.
   */
  fun connectedUser(): Username =
    SecurityContextHolder.getContext().authentication
      ?.takeIf { it.isAuthenticated }
      ?.let { Username(it.name) }
      ?: error("No authenticated user!")

  fun withReadAccess(privilegeType: PrivilegeType, block: () -> Response): Response = if (!accessApplicationService.getAccessMode(privilegeType).allowsReadAccess()) {
    throw ForbiddenException("Privilege $privilegeType(R) required")
  } else block()

  fun assertWriteAccess(privilegeType: PrivilegeType, block: () -> Response): Response = if (!accessApplicationService.getAccessMode(privilegeType).allowsWriteAccess()) {
    throw ForbiddenException("Privilege $privilegeType(RW) required")
  } else block()

  /**
   * A null entity yields a plain 200 with no body, for example ok() or ok(null).
   */
  fun ok(entity: Any? = null): Response = (if (entity != null) {
    Response.ok(entity)
  } else Response.ok())
    .build()

  fun noContent(): Response = Response.noContent().build()

  /**
   * Builds a bare 409 response with no entity.
   */
  fun conflict(): Response = Response.status(Response.Status.CONFLICT).build()

}
