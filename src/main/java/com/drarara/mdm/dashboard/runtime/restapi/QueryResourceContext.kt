/*
 * Binds a query name from the request path and adds it to the URI parameters inherited from
 * DashboardAppContext.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import jakarta.ws.rs.PathParam

open class QueryResourceContext: DashboardAppContext() {

    companion object {
        const val QUERY_NAME_PARAM = "queryName"
        const val FILTER_PARAM = "filter"
        const val SORT_CONFIG_PARAM = "sortConfig"
        const val QUERY_ATTRIBUTE_PARAM = "attribute"
        const val QUERY_DISTINCT_VALUES = "distinct"
    }

    @PathParam(QUERY_NAME_PARAM)
    lateinit var queryName: DashboardQuery.Name

    /**
     * Adds queryName's value under the path parameter's own key; reading the lateinit queryName
     * throws if the path value was never injected.
     */
    override fun toUriParams(): Map<String, Any> {
        return super.toUriParams() + mapOf(QUERY_NAME_PARAM to queryName.value)
    }
}
