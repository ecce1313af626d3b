package com.drarara.mdm.dashboard.runtime.data.slicer

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter

/**
 * Query for distinct values
 */
data class AttributeDistinctValuesQuery(
        /** queryAttributeName to query */
        val queryAttributeName : QueryAttribute.Name,
        /** Dashboard type of the queryAttributeName to query */
        val queryAttributeDataType: DashboardDataType,
        /** source to request */
        val dataSource: DashboardDataSource,
        /** The SQL statement returning the requested attribute. This is to be the main FROM clause */
        val sql:String,
        val filter: QueryFilter = QueryFilter.TRUE
)
