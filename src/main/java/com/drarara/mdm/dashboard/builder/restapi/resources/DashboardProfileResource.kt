/*
 * Serves the current user's dashboard profile at "profile". Only callers with the design privilege
 * may read it. The returned DashboardProfile records whether they also hold the management
 * privilege, and the response carries a self link to this endpoint.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.dashboard.builder.core.DashboardProfile
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context

@Path("profile")
@Produces("application/hal+json", "application/vnd.error+json")
class DashboardProfileResource(@Context authorizationsProvider: PlatformAuthorizationsProvider) : AbstractDashboardAppResource(authorizationsProvider) {

	companion object Paths {
		const val PATH_PROFILE = "profile"
	}

	@GET
	fun getProfile(): Representation {
		assertDashboardDesignAuthorized()
		return Representation(
			DashboardProfile(isDashboardManagementAuthorized()),
			linkTo(Endpoint.of(javaClass, "getProfile")).toUri()
		)
	}
}
