/*
 * Produces, instead of SQL, a readable SemQL-like description of a query wrapped in a semql tag,
 * after checking that its parts parse. The factory creates one parser per model and hands it to
 * the nested builder. buildSqlSelectFromView first renders the text with toSemqlQuery, then
 * validate parses each select expression, the where condition and each order-by expression. It
 * throws InvalidSemQLException carrying the full rendered text on the first error. A where
 * condition that is null or equal to 1=1 after removing whitespace counts as absent, both when
 * rendering and when validating. Selects from dual are not supported.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.stream.StreamUtils;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessParserFactory;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This a a {@link DataAccessSelectQueryBuilderFactory} that does not produce SQL but rather produce a Semql text that describes the query that could result
 * in the specified select expressions, filters and order.
 *
 *
 * The returned query is encapsulated in a  <semql> tag: this helps to detect that a query has been returned instead of a true SQL query.
 *
 */
public final class ToSemqlDescriptionDataAccessSelectQueryBuilderFactory implements DataAccessSelectQueryBuilderFactory {

    /**
     * A {@link DataAccessSelectQueryBuilder} implementation that returns  a description of the a SemQL query that could return the expected result.
     *
     */
    private final static class ToSemqlDescriptionDataAccessSelectQueryBuilder implements DataAccessSelectQueryBuilder {

        /**
         * Parser built by the factory for the model this builder serves; validate uses it.
         */
        private final IDataAccessParser dataAccessParser;

        public ToSemqlDescriptionDataAccessSelectQueryBuilder(final IDataAccessParser dataAccessParser) {
            this.dataAccessParser = dataAccessParser;
        }

        @Override
        public String buildSqlSelectFromView(final IView view,
            final SelectExpressionList expressions,
            final String whereCondition,
            final List<OrderByCriterion> orderByCriteria) {
            // The text is rendered before validation so that each error message can quote the
            // whole query.
            final String semqlQuery = toSemqlQuery(view, expressions, whereCondition, orderByCriteria);
            // Select expressions go through a Set, so a duplicated expression is parsed only once;
            // aliases are not checked.
            validate(semqlQuery,
                view,
                expressions.getExpressions().stream().map(SelectExpression::getSemqlExpression).collect(Collectors.toSet()),
                whereCondition,
                orderByCriteria);
            return "<semql>\n" + semqlQuery + "</semql>\n";
        }

        @Override
        @Nonnull
        public SelectFromDual buildSqlSelectFromDual(@Nonnull final IView view,
            @Nonnull final SelectExpressionList expressionList,
            @Nonnull final BindingNameProvider bindingNameProvider,
            @Nullable final String whereCondition) {
            // Every call fails, so this builder only serves view selects.
            throw new UnsupportedOperationException("Not yet implemented");
        }

        static String toSemqlQuery(final IView view,
            final SelectExpressionList expressionList,
            final String whereCondition,
            final Collection<OrderByCriterion> orderByCriteria) {
            // Each clause appends its own trailing newline. For example, one expression Name with
            // alias NAME, no where and no order yields "select ", then "  Name AS NAME", then
            // "from " followed by the entity name and the view type in brackets.
            String description = "";
            description += "select " + (expressionList.isDistinct() ? "distinct " : "") + "\n";
            // An empty expression list still appends a lone newline after the select line.
            description += expressionList.getExpressions()
                .stream()
                .map(se -> ("  " + se.getSemqlExpression() + " AS " + se.getSqlAlias()))
                .collect(Collectors.joining(",\n"))
                + "\n";
            description += "from " + view.getEntityName() + "[" + view.getDataAccessViewType() + "]\n";
            // A trivially true filter is left out, so "where 1=1" is never printed.
            if (isNeitherNullNorTrue(whereCondition)) {
                description += "where\n";
                description += StringUtils.indent(whereCondition, "  ") + "\n";
            }
            // An empty collection skips the clause; a null collection is not accepted here.
            if (!orderByCriteria.isEmpty()) {
                description += "order by " + StreamUtils.streamOf(orderByCriteria).map(OrderByCriterion::toSemql).collect(Collectors.joining(", ")) + "\n";
            }

            return description;
        }

        private static boolean isNeitherNullNorTrue(final String whereCondition) {
            if ((null == whereCondition) || isTrue(whereCondition)) {
                return false;
            } else {
                return true;
            }
        }

        private static boolean isTrue(final String whereCondition) {
            // For example, " 1 = 1 " becomes "1=1" and matches, while "1=1 AND x=2" does not.
            return Objects.equals(whereCondition.replaceAll("\\s", ""), "1=1");
        }

        private void validate(final String semqlQuery,
            final IView view,
            final Set<String> selectExpressions,
            final String whereCondition,
            final Collection<OrderByCriterion> orderByCriteria) {

            // Both public and internal attributes are accepted, and functions and variables are
            // not resolved.
            final IDataAccessParser.ParseOptions parseOptions = IDataAccessParser.ParseOptions.builder()
                .exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes())
                .resolveFunctions(false)
                .resolveVariables(false)
                .build();

            // Check select expressions
            for (final String selectExpression : selectExpressions) {
                final DataAccessSelectExpression parsedSelectExpression = this.dataAccessParser.parseSelectExpression(view, selectExpression, parseOptions);
                if (parsedSelectExpression.getParsingResult().hasErrors()) {
                    throw new InvalidSemQLException("Invalid selectExpression:[" + selectExpression + "] in query:["
                        + semqlQuery
                        + "]", parsedSelectExpression.getParsingResult());
                }
            }

            // Check where condition expression
            if (isNeitherNullNorTrue(whereCondition)) {
                // The same null or 1=1 rule as in toSemqlQuery skips parsing a trivially true
                // filter.
                final DataAccessCondition parsedWhereCondition = this.dataAccessParser.parseCondition(view, whereCondition, parseOptions);
                if (parsedWhereCondition.getParsingResult().hasErrors()) {
                    throw new InvalidSemQLException("Invalid where clause in query:[" + semqlQuery + "]", parsedWhereCondition.getParsingResult());
                }
            }

            // Check order by criterias
            for (final OrderByCriterion criterion : orderByCriteria) {
                // Order-by expressions are parsed as select expressions, with the same options.
                final DataAccessSelectExpression parsedExpression = this.dataAccessParser.parseSelectExpression(view,
                    criterion.getSemQLExpression(), parseOptions);
                if (parsedExpression.getParsingResult().hasErrors()) {
                    throw new InvalidSemQLException("Invalid order by criterion [" + criterion.toSemql() + "] clause in query:["
                        + semqlQuery
                        + "]", parsedExpression.getParsingResult());
                }
            }
        }

    }

    private final DataAccessParserFactory dataAccessParserFactory;

    public ToSemqlDescriptionDataAccessSelectQueryBuilderFactory(final DataAccessParserFactory dataAccessParserFactory) {
        this.dataAccessParserFactory = dataAccessParserFactory;
    }

    @Override
    public DataAccessSelectQueryBuilder createSelectQueryBuilder(final IModel model) {
        // Each call builds a new builder around a parser created for the given model.
        return new ToSemqlDescriptionDataAccessSelectQueryBuilder(this.dataAccessParserFactory.createDataAccessParser(model));
    }
}
