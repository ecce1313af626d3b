/*
 * Runs one pivot request against a dashboard data source and returns its rows. The SQL is built
 * for the data source's dialect and run with named parameters inside a
 * RolledbackTransactionsTemplate. It runs on the JDBC data source resolved by platform name. Each
 * result row becomes a map from every attribute and measure alias to its converted value, and the
 * alias list is computed once per call and shared by all rows.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider;
import com.drarara.mdm.dashboard.core.db.dialect.Dialect;
import com.drarara.mdm.dashboard.runtime.data.SqlQuery;
import com.drarara.mdm.dashboard.runtime.data.SqlSupport;
import com.drarara.mdm.dashboard.runtime.data.tx.RolledbackTransactionsTemplate;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class PivotRequestExecutor {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final DashboardJdbcDataSourceProvider dataSourceProvider;

    /**
     * Fails fast with NullPointerException when no provider is given.
     */
    public PivotRequestExecutor(DashboardJdbcDataSourceProvider dataSourceProvider) {
        this.dataSourceProvider = Preconditions.checkNotNull(dataSourceProvider);
    }

    /**
     * Execute a Pivot Table request (with filters) against given data source.
     *
     * @param dataSource The data source
     * @param pivotRequest The pivot request to execute
     * @param queryFilters The criteria to filter query results
     * @return The data used to display pivot table (only cells values)
     */
    public PivotRequest.Result execute(final DashboardDataSource dataSource, final PivotRequest pivotRequest, final List<QueryFilter> queryFilters) {
        // Passing null keeps the parameters produced together with the generated SQL.
        return execute(dataSource, pivotRequest, queryFilters, null);
    }


    public PivotRequest.Result execute(final DashboardDataSource dataSource, final PivotRequest pivotRequest, final List<QueryFilter> queryFilters, @Nullable MapSqlParameterSource overrideSqlParams) {
        final Dialect dialect = SqlSupport.getSqlDialect(dataSource);
        final PivotRequestSqlFactory sqlFactory = new PivotRequestSqlFactory(dialect);
        final SqlQuery query = sqlFactory.buildSql(pivotRequest, queryFilters);
        final List<Pair<String, DashboardDataType>> allAlias = getAliasesWithDataType(pivotRequest);
        // An override replaces the generated parameters entirely instead of merging with them, so
        // it must supply every name the SQL uses.
        final MapSqlParameterSource params = overrideSqlParams != null ? overrideSqlParams : query.getParams();

        logger.debug("Executing Pivot Request:{}, queryFilters:{}", pivotRequest, queryFilters);
        logger.debug("Sql:\n{}", query.getSql());
        logger.debug("Params: {}", params);

        final DataSource jdbcDataSource = getJdbcDataSource(dataSource);
        // The JDBC template is created inside the callback, and rows are mapped one by one as they
        // are read.
        return new RolledbackTransactionsTemplate(jdbcDataSource).execute(() -> {
            final NamedParameterJdbcTemplate jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(jdbcDataSource);
            return PivotRequest.Result.builder().rows(
                    jdbcTemplate.query(query.getSql(), params, (rs, index) ->
                            PivotRequest.Result.Row.of(buildRowValues(dialect, allAlias, rs, query.getSql())))
                    )
                    .build();
        });
    }

    private List<Pair<String, DashboardDataType>> getAliasesWithDataType(PivotRequest pivotRequest) {
        return Stream.concat(
                pivotRequest.getAttributes().stream().map(a -> new Pair<>(a.getAlias(), a.getAttributeDataType())),
                pivotRequest.getMeasures().stream().map(m -> new Pair<>(m.getAlias(), m.getAggregationType().aggregationDataType(m.getAttributeDataType())))
        )
        .collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Reads each alias as a column label of the current row and converts it with the dialect for
     * the alias's data type. A converted null is stored as such, since HashMap accepts null
     * values. Any missing or unreadable column aborts the whole query with a RuntimeException
     * naming the alias and the SQL.
     */
    private Map<String, Object> buildRowValues(final Dialect dialect, List<Pair<String, DashboardDataType>> allAlias, ResultSet rs, String query) {
        final Map<String, Object> builder = new HashMap<>();
        for (final Pair<String, DashboardDataType> alias : allAlias) {
            try {
                final Object dbValue = rs.getObject(alias.getLeft());
                final Object value = new SqlSupport(dialect).convertValueFromDb(dbValue, alias.getRight());
                builder.put(alias.getLeft(), value);
            } catch (final SQLException e) {
                throw new RuntimeException(String.format("Cannot access column %s of (%s) ResultSet", alias, query));
            }
        }
        return Collections.unmodifiableMap(builder);
    }

    /**
     * Get a JDBC datasource to execute source request.
     *
     * @param ds
     *            the attached dashboard datasource.
     * @return a JDBC data source.
     */
    private DataSource getJdbcDataSource(DashboardDataSource ds) {
        // A null dashboard data source throws NullPointerException before the provider is asked.
        Preconditions.checkNotNull(ds);
        return dataSourceProvider.getDataSource(ds.getPlatformDataSourceName());
    }
}
