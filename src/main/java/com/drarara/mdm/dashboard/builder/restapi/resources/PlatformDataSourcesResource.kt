package com.drarara.mdm.dashboard.builder.restapi.resources

import com.drarara.platform.datasource.adapter.restapi.usage.AbstractPlatformDataSourcesResource
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider
import jakarta.ws.rs.Path
import jakarta.ws.rs.core.Context

/**
 * Data Source resources for the Builder
 */
@Path("platform/data-sources")
class PlatformDataSourcesResource(@Context private val dataSourceProvider: PlatformDataSourceProvider) : AbstractPlatformDataSourcesResource(dataSourceProvider)
