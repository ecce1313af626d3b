/*
 * Answers GET on platform/roles with the names of the platform roles, minus one excluded role,
 * plus a self link. The role provider comes in through the constructor, and the authorization
 * provider goes to the base class. The design-authorization check runs first.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.platform.roles.PlatformRole;
import com.drarara.mdm.platform.roles.PlatformRoleProvider;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

@Path("platform/roles")
public class PlatformRolesResource extends AbstractDashboardAppResource {

	/**
	 * Set once in the constructor; checkNotNull makes a missing provider fail at construction with
	 * NullPointerException rather than at the first request.
	 */
	private final PlatformRoleProvider platformRolesProvider;
	
	public PlatformRolesResource(@Context PlatformAuthorizationsProvider authorizationsProvider, @Context PlatformRoleProvider platformRolesProvider) {
		super(authorizationsProvider);
		this.platformRolesProvider = Preconditions.checkNotNull(platformRolesProvider);
	}

	@GET
	@Produces({ "application/hal+json", "application/vnd.error+json" })
	public Representation getPlatformRolesRepresentation() {
		// Runs before the provider is called, so the role lookup happens only once this check has
		// returned.
		assertDashboardDesignAuthorized();

		// The role named drararaConnect is left out of the list. The match is exact and
		// case-sensitive, and only names are returned.
		return new Representation(platformRolesProvider.getPlatformRoles().stream()
				.filter(r -> !"drararaConnect".equals(r.getName()))
				.map(PlatformRole::getName), //
				linkTo(Endpoint.of(this.getClass(), "getPlatformRolesRepresentation")).toUri());
	}
}
