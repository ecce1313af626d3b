/*
 * Mounts AbstractPlatformDataSourcesResource at platform/data-sources with an injected
 * PlatformDataSourceProvider. The class adds no members, so its behaviour is wholly inherited.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.drarara.platform.datasource.adapter.restapi.usage.AbstractPlatformDataSourcesResource
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider
import jakarta.ws.rs.Path
import jakarta.ws.rs.core.Context

@Path("platform/data-sources")
class PlatformDataSourcesResource(@Context private val dataSourceProvider: PlatformDataSourceProvider) :
        AbstractPlatformDataSourcesResource(dataSourceProvider)
