/*
 * Shared helpers for controllers that run named queries: namedQuery resolves a query from the REST
 * model, and bindings turns request query parameters into typed values for that query. namedQuery
 * comes first, since bindings reads the parameter list of the NamedQuery it returns. Unknown query
 * names or view types are reported as RestApiBadRequestException, while missing or
 * undeserializable parameters are reported as the jakarta BadRequestException.
 */
package com.drarara.mdm.api.rest.data.query

import com.drarara.mdm.api.domain.RestModel
import com.drarara.mdm.api.rest.data.AbstractDataController
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.datahub.namedquery.NamedQueryParamDeserializer
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.platform.setup.IPlatformManager

import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.core.MultivaluedMap

/**
 * Abstract controller for named query services.
 */
abstract class AbstractNamedQueryController(
  platformManager: IPlatformManager,
  dataLocationAdminService: DataLocationAdminService
) : AbstractDataController(platformManager, dataLocationAdminService) {

  protected fun namedQuery(
    queryName: String,
    viewType: DataAccessViewType,
    model: RestModel
  ): NamedQuery {
    // The sorted, de-duplicated names are only used to list the known queries in the error
    // message.
    val knownQueries = model.namedQueries().map { it.name() }.sorted().distinct()
    if (!knownQueries.contains(queryName)) {
      throw RestApiBadRequestException(
        "Query $queryName does not exist. " +
          "Known queries: ${knownQueries.joinToString(", ")}"
      )
    }

    // One query name can exist for several root view types; collecting them lets the error list
    // every view type valid for this name.
    val validViewTypes = model
      .namedQueries()
      .filter { q -> q.name() == queryName }
      .map { it.rootViewType() }

    if (!validViewTypes.contains(viewType)) {
      throw RestApiBadRequestException(
        "$viewType: invalid view type for query $queryName. " +
          "Valid view types: ${validViewTypes.joinToString(", ")}"
      )
    }
    return model.getNamedQuery(queryName, viewType)
  }

  protected fun bindings(
    namedQuery: NamedQuery,
    queryParameters: MultivaluedMap<String, String>
  ): Map<String, TypedData> {
    val bindings = HashMap<String, TypedData>()
    for (bindingParam in namedQuery.params()) {
      // When a parameter is repeated in the URL, only its first value is used.
      var paramValue = queryParameters.getFirst(bindingParam.name())
      // A missing parameter falls back to its default value; a parameter with no default is
      // mandatory and the request is rejected.
      if (paramValue == null) {
        if (bindingParam.defaultValue().isPresent) {
          paramValue = bindingParam.defaultValue().get()
        } else {
          throw BadRequestException("Mandatory parameter '${bindingParam.name()}' not provided")
        }
      }
      try {
        // Bindings are keyed by the binding name, not by the parameter name the client uses in the
        // URL.
        bindings[bindingParam.bindingName()] = TypedData.create(
          NamedQueryParamDeserializer.deserialize(bindingParam.type(), paramValue),
          bindingParam.type().toLogicalDataType()
        )
      } catch (e: Exception) {
        // Any failure while deserializing is rewrapped so the client sees both the offending value
        // and the parameter name.
        throw BadRequestException("Unable to deserialize value '$paramValue' for parameter '${bindingParam.name()}': "
            + " ${e.message}")
      }
    }
    return bindings
  }
}
