/*
 * Builds a parameterized grouped-aggregate SQL select from a PivotRequest. Each attribute becomes
 * an aliased select expression and a group-by key, and each measure becomes an aliased aggregate
 * expression. Aliases are quoted by the dialect. Expression and FROM text come from a SqlSupport
 * built over the same Dialect, so quoting and syntax agree. Filters become a where clause whose
 * bind parameters travel with the SQL in the returned SqlQuery.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.stream.StreamUtils;
import com.drarara.mdm.dashboard.core.db.dialect.Dialect;
import com.drarara.mdm.dashboard.runtime.data.SqlQuery;
import com.drarara.mdm.dashboard.runtime.data.SqlSupport;
import com.drarara.mdm.dashboard.runtime.data.WhereWithParameters;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PivotRequestSqlFactory {

    private final Dialect dialect;

    private final SqlSupport sqlSupport;

    public PivotRequestSqlFactory(final Dialect dialect) {
        // A null dialect fails here at construction rather than later inside buildSql.
        this.dialect = Preconditions.checkNotNull(dialect);
        this.sqlSupport = new SqlSupport(dialect);
    }

    public SqlQuery buildSql(final PivotRequest pivotRequest, final List<QueryFilter> queryFilters) {

        final Stream<String> attributeSelectExpressions = pivotRequest.getAttributes().stream().map(attribute ->
                sqlSupport.attributeExpression(attribute.getQueryAttribute()) + " " + dialect.getColumnAliasString(quotedIdentifier(attribute.getAlias())));

        final Stream<String> measureSelectExpressions = pivotRequest.getMeasures().stream().map(measure -> {
            final String aggregateExpression = aggregateExpression(measure);
            return aggregateExpression + " " + dialect.getColumnAliasString(quotedIdentifier(measure.getAlias()));
        });

        // Attributes come before measures in the select list, so result columns follow that order.
        final Stream<String> selectExpressions = StreamUtils.concat(attributeSelectExpressions, measureSelectExpressions);

        // Each expression is indented two spaces and joined with ",\n". For example, one attribute
        // and one measure give "select\n  <attr> <alias>,\n  <agg> <alias>\n<from>\n".
        String sql = "select\n" +
                selectExpressions.map(s -> StringUtils.indent(s, "  "))
                        .collect(Collectors.joining(",\n")) + "\n" +
                sqlSupport.buildFromClause(pivotRequest.getSourceQuery()) + "\n";

        final WhereWithParameters whereClause = sqlSupport.buildWhereWithParameters(queryFilters);
        // The where keyword is added only when the filters produce text. The parameters are
        // attached to the query either way.
        if (!whereClause.getWhere().isEmpty()) {
            sql += "where " + whereClause.getWhere() + "\n";
        }

        // With no attributes there is no group by clause, so every measure aggregates over the
        // whole filtered source.
        final String groupBy = makeGroupBy(pivotRequest.getAttributes());
        if (!groupBy.isEmpty()) {
            sql += "group by " + groupBy + "\n";
        }

        return SqlQuery.builder().sql(sql).params(whereClause.getParameters()).build();
    }

    private String quotedIdentifier(final String identifier) {
        return dialect.quote(identifier);
    }

    /**
     * An attribute with a query attribute is grouped by its expression. One without is grouped by
     * its quoted alias.
     */
    private String makeGroupBy(final List<PivotRequest.AttributeName> attributes) {
        return attributes.stream().map(attr -> attr.getQueryAttribute() != null ?
                sqlSupport.attributeExpression(attr.getQueryAttribute()) : quotedIdentifier(attr.getAlias()))
                .collect(Collectors.joining(", "));
    }

    private String aggregateExpression(final PivotRequest.Measure measure) {
        Preconditions.checkNotNull(measure);
        return sqlSupport.aggregatedAttributeExpression(measure.getQueryAttribute(), measure.getAggregationType());
    }
}
