package com.drarara.platform.datasource.adapter.restapi.usage

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.platform.datasource.core.PlatformDataSourceUsage
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.GET
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam

/**
 * Lists the names of the platform data sources that allow a usage (query parameter "usage"), for
 * the parts that pick one; each part mounts a subclass at its own path.
 */
@Produces("application/hal+json")
abstract class AbstractPlatformDataSourcesResource(private val dataSourceProvider: PlatformDataSourceProvider) : ResourceSupport() {

    @GET
    open fun getPlatformDataSources(@QueryParam("usage") usage: PlatformDataSourceUsage?): Representation {
        if (usage == null) throw BadRequestException("The usage query parameter is required")
        return Representation(
            mapOf("dataSources" to dataSourceProvider.getAvailablePlatformDataSources(usage).map { it.stringName }),
            linkTo(Endpoint.of(this.javaClass, "getPlatformDataSources")).toUri()
        )
    }
}
