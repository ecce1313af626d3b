/*
 * Declares the three reads made over a query's SQL: paged attribute rows, paged distinct values
 * with counts, and the filtered row count. Each read takes the data source, the SQL and the
 * filters.
 */
package com.drarara.mdm.dashboard.runtime.data.query

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort
import java.math.BigDecimal

interface QueryDataProvider {

  /**
   * distinct defaults to false, so rows are deduplicated only on request.
   */
  fun queryQueryData(
    dataSource: DashboardDataSource,
    querySql: String,
    selectedAttributes: Set<QueryAttribute.Name>,
    sorting: List<ColumnSort>,
    queryFilters: List<QueryFilter>,
    pageLimit: Int,
    pageOffset: Long,
    distinct: Boolean = false
  ): List<List<Any?>>

  fun queryQueryDistinctData(
    dataSource: DashboardDataSource,
    querySql: String,
    attribute: QueryAttribute.Name,
    sorting: ColumnSort?,
    queryFilters: List<QueryFilter>,
    pageLimit: Int,
    pageOffset: Long
  ): List<ValueWithCount>

  fun queryRowCount(
    dataSource: DashboardDataSource,
    querySql: String,
    queryFilters: List<QueryFilter>
  ): BigDecimal
}
