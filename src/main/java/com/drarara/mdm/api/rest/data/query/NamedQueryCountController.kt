/*
 * Handles GET requests that count the records a named query matches in a data location. count
 * first checks that the platform and the data location are ready, then resolves the query for the
 * requested view type from the location's REST model. It builds a query context on the query's
 * root entity and turns the URI's query parameters into both count options and named query
 * bindings. The data query service does the counting, and its result is wrapped in a CountPayload.
 */
package com.drarara.mdm.api.rest.data.query

import com.drarara.mdm.api.domain.RestModelProvider
import com.drarara.mdm.api.domain.query.ApiDataQueryService
import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.services.load.LoadService
import com.drarara.platform.setup.IPlatformManager

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.UriInfo

/**
 * Controller counting the records of a Named Query in a data location.
 * It uses the value given to each parameter of the named query.
 */

@Path("/named-query-count/{dlocName}/{entityName}/{viewCtx}")
open class NamedQueryCountController(
  @param:Context platformManager: IPlatformManager,
  @param:Context dataLocationAdminService: DataLocationAdminService,
  @param:Context private val dataQueryService: ApiDataQueryService,
  @param:Context private val dataModelService: DataModelService,
  @param:Context private val restModelProvider: RestModelProvider,
  @param:Context private val loadService: LoadService
) : AbstractNamedQueryController(platformManager, dataLocationAdminService) {
  /**
   * Built once per controller from the injected data model service and reused for every request to
   * parse count options.
   */
  private val parseParamSupport: ParamParseSupport

  init {
    parseParamSupport = ParamParseSupport(dataModelService)
  }

  @GET
  fun count(
    @BeanParam namedQueryContext: NamedQueryContext,
    @Context uriInfo: UriInfo
  ): CountPayload {
    checkPlatformReady()
    checkDataLocationReady(namedQueryContext.dataLocationName)
    val model = restModelProvider.getModel(namedQueryContext.dataLocationName)
    val namedQuery = namedQuery(
      namedQueryContext.queryName,
      namedQueryContext.dataAccessViewType,
      model
    )
    // The query context is built on the named query's root entity, as resolved from the model.
    val queryContext = namedQueryContext.createQueryContext(
      namedQuery.rootEntity().entityName(),
      loadService
    )

    val countOptions = parseParamSupport.createCountOptions(
      queryContext.dataAccessContext,
      uriInfo.queryParameters
    )
    // The same query parameters feed both the count options and the named query bindings.
    val bindings = bindings(namedQuery, uriInfo.queryParameters)
    return CountPayload.create(
      dataQueryService.countRecords(queryContext, namedQuery, countOptions, bindings)
    )
  }
}
