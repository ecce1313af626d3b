/*
 * Stores and returns per-user UI preference strings under /preferences/{key}, scoped to the
 * connected user. Reads need read access and writes need write access to the APP_DESIGN privilege,
 * both checked by the base class before the repository is touched. The lateinit
 * preferencesRepository must be assigned before any request.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.mdm.appbuilder.backend.adapter.persistence.UIPrefsRepository
import com.drarara.platform.idm.core.xdmrole.PrivilegeType
import com.drarara.platform.idm.service.access.AccessApplicationService
import jakarta.ws.rs.GET
import jakarta.ws.rs.PUT
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response

@Path("/preferences")
class UIPrefsResource(
  @Context accessApplicationService: AccessApplicationService,
) : WorkflowBuilderResourceSupport(accessApplicationService) {

  lateinit var preferencesRepository: UIPrefsRepository

  @GET
  @Path("{key}")
  @JvmName(GET_PREFERENCES)
  fun getPreferences(
    @PathParam(PREF_KEY) prefKey: String,
  ): Response = withReadAccess(PrivilegeType.APP_DESIGN) {
    // A null result from the repository becomes a 200 response with no body through ok.
    ok(preferencesRepository.loadPreferences(connectedUser().value, prefKey))
  }

  @PUT
  @Path("{key}")
  @JvmName(UPDATE_PREFERENCES)
  fun updatePreferences(
    @PathParam(PREF_KEY) prefKey: String,
    preferences: String,
  ): Response = assertWriteAccess(PrivilegeType.APP_DESIGN) {
    preferencesRepository.savePreferences(connectedUser().value, prefKey, preferences)
    noContent()
  }

  companion object {

    /**
     * These JVM names let RootResource and others address the methods by name when building links.
     */
    const val GET_PREFERENCES: String = "getPreferences"

    const val UPDATE_PREFERENCES: String = "updatePreferences"

    const val PREF_KEY: String = "key"

  }

}
