/*
 * Builds SQL around a caller-supplied query and runs it against a dashboard data source for three
 * reads: a page of selected attribute rows, a page of distinct attribute values with their counts,
 * and the filtered row count. Each public method resolves the dialect from the data source's
 * database type and wraps it in SqlSupport. It then builds an SqlQuery whose where parameters come
 * from the filters and hands it to executeQuery. executeQuery converts every column of every
 * result row according to its JDBC type.
 */
package com.drarara.mdm.dashboard.runtime.data.query

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.util.lang.ObjectUtils
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider
import com.drarara.mdm.dashboard.core.db.dialect.Dialect
import com.drarara.mdm.dashboard.runtime.data.SqlQuery
import com.drarara.mdm.dashboard.runtime.data.SqlSupport
import com.drarara.mdm.dashboard.runtime.data.tx.RolledbackTransactionsTemplate
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort
import java.math.BigDecimal
import java.sql.JDBCType
import java.sql.Types

class DefaultQueryDataProvider(
  val dataSourceProvider: DashboardJdbcDataSourceProvider,
) : QueryDataProvider {

  override fun queryQueryData(
    dataSource: DashboardDataSource,
    querySql: String,
    selectedAttributes: Set<QueryAttribute.Name>,
    sorting: List<ColumnSort>,
    queryFilters: List<QueryFilter>,
    pageLimit: Int,
    pageOffset: Long,
    distinct: Boolean
  ): List<List<Any?>> {
    // The non-null assertion throws when no dialect matches the database type. The dialect then
    // drives attribute expressions, quoting and pagination through SqlSupport.
    val dialect = Dialect.getDialect(dataSource.databaseType)!!
    val sqlSupport = SqlSupport(dialect)

    val query = buildDataQuery(
      sqlSupport,
      querySql,
      selectedAttributes,
      sorting,
      queryFilters,
      pageLimit,
      pageOffset,
      distinct
    )

    return executeQuery(dataSource, query)
  }

  private fun buildDataQuery(
    sqlSupport: SqlSupport,
    querySql: String,
    selectedAttributes: Set<QueryAttribute.Name>,
    sorting: List<ColumnSort>,
    queryFilters: List<QueryFilter>,
    pageLimit: Int,
    pageOffset: Long,
    distinct: Boolean
  ): SqlQuery {
    val whereWithParameters = sqlSupport.buildWhereWithParameters(queryFilters)
    // An empty where fragment yields an empty string, so the statement never ends with a bare
    // where keyword.
    val whereClause = if (whereWithParameters.where.isEmpty()) "" else "where ${whereWithParameters.where}"
    val selectAttrs = selectedAttributes.joinToString(", ") { sqlSupport.attributeExpression(it) }
    // trimMargin strips each line's indentation up to and including the @@@ marker, and an empty
    // where or order-by line only leaves a blank line. With distinct set, the keyword covers the
    // whole attribute list, so rows are deduplicated over all selected columns together.
    val select = """
            @@@select ${if (distinct) "distinct $selectAttrs" else selectAttrs}
            @@@${sqlSupport.buildFromClause(querySql)}
            @@@$whereClause
            @@@${sqlSupport.buildOrderByAscDescClause(sorting)}
            """.trimMargin("@@@")

    // The wrapper receives the complete statement, order by included, with the offset before the
    // limit.
    val paginatedSelect = sqlSupport.dialect.wrapForPagination(
      select,
      pageOffset,
      pageLimit
    )
    return SqlQuery.create(paginatedSelect, whereWithParameters.parameters)
  }

  /**
   * Returns one ValueWithCount per distinct value of a single attribute.
   */
  override fun queryQueryDistinctData(
    dataSource: DashboardDataSource,
    querySql: String,
    attribute: QueryAttribute.Name,
    sorting: ColumnSort?,
    queryFilters: List<QueryFilter>,
    pageLimit: Int,
    pageOffset: Long
  ): List<ValueWithCount> {
    val dialect = Dialect.getDialect(dataSource.databaseType)!!
    val sqlSupport = SqlSupport(dialect)

    // The attribute goes in as a one-element set, and a null sorting becomes an empty list for the
    // order-by clause.
    val query = buildDistinctDataQuery(sqlSupport, querySql, setOf(attribute), listOfNotNull(sorting), queryFilters, pageLimit, pageOffset)
    // Each row is read by position: column 0 is the value and column 1 the group count. The count
    // must be a Number, or the cast throws.
    return executeQuery(dataSource, query).map {
      ValueWithCount(
        value = it[0],
        count = ObjectUtils.numberToBigDecimal(it[1] as Number)
      )
    }
  }

  private fun buildDistinctDataQuery(
    sqlSupport: SqlSupport,
    querySql: String,
    selectedAttributes: Set<QueryAttribute.Name>,
    sorting: List<ColumnSort>,
    queryFilters: List<QueryFilter>,
    pageLimit: Int,
    pageOffset: Long
  ): SqlQuery {
    val whereWithParameters = sqlSupport.buildWhereWithParameters(queryFilters)
    val whereClause = if (whereWithParameters.where.isEmpty()) "" else "where ${whereWithParameters.where}"
    val selectAttrs = selectedAttributes.joinToString(", ") { sqlSupport.attributeExpression(it) }
    // The query groups by exactly the selected attribute expressions and counts rows per group
    // under a quoted internal alias. For example, values A, A and B yield the rows (A, 2) and (B,
    // 1) before sorting and paging.
    val select = """
            @@@select $selectAttrs, count(*) ${sqlSupport.dialect.getColumnAliasString(sqlSupport.dialect.quote("@@_SEM_INTERNAL_COUNT_@@"))}
            @@@${sqlSupport.buildFromClause(querySql)}
            @@@$whereClause
            @@@group by $selectAttrs
            @@@${sqlSupport.buildOrderByAscDescClause(sorting)}
            """.trimMargin("@@@")

    val paginatedSelect = sqlSupport.dialect.wrapForPagination(
      select,
      pageOffset,
      pageLimit
    )
    return SqlQuery.create(paginatedSelect, whereWithParameters.parameters)
  }

  override fun queryRowCount(
    dataSource: DashboardDataSource,
    querySql: String,
    queryFilters: List<QueryFilter>
  ): BigDecimal {
    val dialect = Dialect.getDialect(dataSource.databaseType)!!
    val sqlSupport = SqlSupport(dialect)

    val query = buildCountQuery(sqlSupport, querySql, queryFilters)

    // A count without group by returns exactly one row, so the first column of the first row is
    // the total. Filters apply here, but sorting and paging do not.
    return executeQuery(dataSource, query).let {
      ObjectUtils.numberToBigDecimal(it[0][0] as Number)
    }
  }

  private fun buildCountQuery(
    sqlSupport: SqlSupport,
    querySql: String,
    queryFilters: List<QueryFilter>
  ): SqlQuery {
    val whereWithParameters = sqlSupport.buildWhereWithParameters(queryFilters)
    val whereClause = if (whereWithParameters.where.isEmpty()) "" else "where ${whereWithParameters.where}"
    // There is no order by or pagination wrapper, since only the total number of matching rows is
    // needed.
    val select = """
            @@@select count(*)
            @@@${sqlSupport.buildFromClause(querySql)}
            @@@$whereClause
            """.trimMargin("@@@")

    return SqlQuery.create(select, whereWithParameters.parameters)
  }

  private fun executeQuery(
    dataSource: DashboardDataSource,
    query: SqlQuery
  ): List<List<Any?>> {
    // The platform data source name selects the JDBC data source. The query runs inside
    // RolledbackTransactionsTemplate.execute, and the block's result is returned.
    val jdbcDataSource = dataSourceProvider.getDataSource(dataSource.platformDataSourceName)
    return RolledbackTransactionsTemplate(jdbcDataSource).execute {
      // A named-parameter template binds the where parameters by name.
      val jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(jdbcDataSource)

      jdbcTemplate.query(
        query.sql,
        query.params
      ) { rs, _ ->
        // Reads each column of the row according to its JDBC type
        (1..rs.metaData.columnCount).map {
          // Text types are read as String, and numeric types keep whatever object the driver
          // returns for them.
          when (val columnType = rs.metaData.getColumnType(it)) {
            Types.VARCHAR, Types.CHAR, Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.NCHAR, Types.NVARCHAR -> rs.getString(it)
            Types.TINYINT, Types.BIGINT, Types.NUMERIC, Types.DECIMAL, Types.INTEGER, Types.SMALLINT, Types.FLOAT, Types.REAL, Types.DOUBLE -> rs.getObject(
              it
            )

            Types.DATE, Types.TIMESTAMP -> {
              // DATE and TIMESTAMP are told apart by the column's database type name rather than
              // its JDBC code. A name mapping to DATE is read with getDate, and one mapping to
              // DATETIME with getTimestamp. Any other outcome, and any JDBC type not listed, makes
              // error throw IllegalStateException, which fails the whole query.
              when (val inferredType = Dialect.getDateDataTypeFromName(rs.metaData.getColumnTypeName(it))) {
                Dialect.DateDataType.DATE -> rs.getDate(it)
                Dialect.DateDataType.DATETIME -> rs.getTimestamp(it)
                else -> error("$inferredType: unsupported datatype in drilldown")
              }
            }

            else -> error("${JDBCType.valueOf(columnType)}: unsupported datatype in drilldown")
          }
        }
      }
    }
  }
}
