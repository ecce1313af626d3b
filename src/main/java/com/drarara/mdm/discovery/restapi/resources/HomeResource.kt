/*
 * Serves the API entry point at home. GET returns a HAL representation with no properties, only a
 * self link to getHome and links to the data sources, cron validator and user preferences
 * endpoints. Clients can use these links to find the URIs.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.drarara.commons.rest.Link
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces

@Path(HomeResource.PATH)
@Produces("application/hal+json")
class HomeResource : ResourceSupport() {

	@GET
	fun getHome(): Representation {
		// Target methods are named by strings here, so renaming getDataSources,
		// validateExpressions or getUserPrefs means updating these strings.
		return Representation(
                emptyMap<Nothing, Nothing>(),
                linkTo(Endpoint.of(this.javaClass, "getHome")).toUri())
			.addLinks(
						linkTo(
								Endpoint.of(DiscoveryDataSourcesResource::class.java, "getDataSources")
						).withRel("data-sources"),
						linkTo(
								Endpoint.of(CronExpressionValidatorResource::class.java, "validateExpressions")
						).withRel("cron-expressions-validator"),
						linkTo(
								Endpoint.of(DiscoveryUserPrefsResource::class.java, "getUserPrefs")
						).withRel("user-prefs")

			)
	}

	companion object {
		const val PATH = "home"
	}
}
