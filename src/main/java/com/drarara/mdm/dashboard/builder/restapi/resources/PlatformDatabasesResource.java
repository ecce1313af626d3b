/*
 * Answers GET on platform/databases with a HAL representation that lists DatabaseType.values()
 * under the key supportedDatabaseTypes, plus a self link. The design-authorization check inherited
 * from the base class runs before the representation is built.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.dashboard.core.db.DatabaseType;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

@Path("platform/databases")
public class PlatformDatabasesResource extends AbstractDashboardAppResource {

	public PlatformDatabasesResource(@Context PlatformAuthorizationsProvider authorizationsProvider) {
		super(authorizationsProvider);
	}

	@GET
	@Produces({ "application/hal+json", "application/vnd.error+json" })
	public Representation getPlatformDatabasesRepresentation() {
		assertDashboardDesignAuthorized();

		// The self link is built from this class and the method name given as a string, so
		// renaming the method means changing that string too.
		return new Representation(ImmutableMap.of("supportedDatabaseTypes", DatabaseType.values()), //
				linkTo(Endpoint.of(this.getClass(), "getPlatformDatabasesRepresentation")).toUri());
	}
}
