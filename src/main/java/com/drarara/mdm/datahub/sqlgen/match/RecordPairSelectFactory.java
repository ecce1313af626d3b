/*
 * Builds a SQL select that pairs each row of one view (R1) with rows of another (R2), so that two
 * records can be compared. Each call creates a fresh inner builder, which parses the query's SemQL
 * select expressions and join condition against both views, using the RECORD1/RECORD2 root
 * prefixes. It then collects the attributes each side references, gives them column aliases and
 * rewrites every expression to SQL over two sub-selects aliased R1 and R2. The sub-selects come
 * from DataAccessSelectQueryBuilder. In the from-dual variant, the R1 sub-select is built from
 * dual, and its bound expressions are returned with the SQL. A SemQL parse error raises
 * InvalidSemQLException before any SQL is assembled.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.google.auto.value.AutoValue;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.MeaningfulSqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.MultiRootsAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;
import com.drarara.platform.language.semql.sqlgen.MapBasedAttributeSqlBuilder;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Component aimed at building record per record comparison SQL select
 *
 */
public class RecordPairSelectFactory {

    /**
     * Supplies the views' attributes and the target database type, which drives both the SemQL
     * dialect and the column alias style.
     */
    private final IDataAccessModel dataAccessModel;
    private final IFunctionProvider functionProvider;
    private final DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder;

    /**
     * Result of the from-dual build: the full pair select, plus the bound expressions reported by
     * the R1 sub-select built from dual.
     */
    @AutoValue
    public abstract static class SelectFromDual {
        public abstract String sql();

        public abstract Map<String, String> boundExpressions();

        public static SelectFromDual create(String sql, Map<String, String> boundExpressions) {
            return new AutoValue_RecordPairSelectFactory_SelectFromDual(sql, boundExpressions);
        }
    }

    public RecordPairSelectFactory(IDataAccessModel dataAccessModel, IFunctionProvider functionProvider,
            DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder) {
        this.dataAccessModel = dataAccessModel;
        this.functionProvider = functionProvider;
        this.dataAccessSelectQueryBuilder = dataAccessSelectQueryBuilder;
    }

    /**
     * Both records are read from their views, each filtered by its own condition from the query.
     */
    public String buildSelect(RecordPairQuery pairQuery) {
        return new SingleRecordPairSelectBuilder(pairQuery).buildSelect();
    }

    /**
     * R1 comes from dual instead of its view, so the query's R1 condition is not applied;
     * bindingNameProvider must be non-null.
     */
    public SelectFromDual buildSelectFromDual(RecordPairQuery recordPairQuery, BindingNameProvider bindingNameProvider) {
        return new SingleRecordPairSelectBuilder(recordPairQuery).buildSelectFromDual(bindingNameProvider);
    }

    /**
     * Holds the parser, the SQL support and the aliases for one pair query; the factory creates a
     * new instance for each build call.
     */
    private class SingleRecordPairSelectBuilder {
        private final RecordPairQuery pairQuery;
        private final SemQLParser r1r2Parser;
        private final SemQLtoSQLSupport semqlToSqlSupport;

        private final String r1SqlAlias;
        private final String r2SqlAlias;

        /**
         * Each view provider exposes public and internal attributes, and the multi-root provider
         * routes a RECORD1-prefixed attribute to r1View and a RECORD2-prefixed one to r2View.
         */
        public SingleRecordPairSelectBuilder(RecordPairQuery pairQuery) {
            this.pairQuery = pairQuery;
            final SemQLDataAccessAttrExpressionProvider r1ViewAttrProvider = new SemQLDataAccessAttrExpressionProvider(
                    dataAccessModel, pairQuery.r1View(),
                    SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes());
            final SemQLDataAccessAttrExpressionProvider r2ViewAttrProvider = new SemQLDataAccessAttrExpressionProvider(
                    dataAccessModel, pairQuery.r2View(),
                    SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes());
            final MultiRootsAttributeExpressionProvider r1r2AttributeProvider = new MultiRootsAttributeExpressionProvider(
                    ImmutableMap.of(RecordPairQuery.RECORD1, r1ViewAttrProvider, RecordPairQuery.RECORD2,
                            r2ViewAttrProvider));

            this.r1r2Parser = new SemQLParser(r1r2AttributeProvider, functionProvider);
            this.semqlToSqlSupport = new SemQLtoSQLSupport(functionProvider,
                    DbTypeToSemQlDialectKt.toSemQlDialect(dataAccessModel.getModel().getTargetDatabaseType()));
            // These aliases name the sub-selects in the final FROM clause and prefix the rewritten
            // columns in createAttributeToSqlBuilder, so both uses must stay identical.
            this.r1SqlAlias = "R1";
            this.r2SqlAlias = "R2";
        }

        private String buildSelect() {
            return buildSelect(false, null, null);
        }

        private SelectFromDual buildSelectFromDual(BindingNameProvider bindingNameProvider) {
            Objects.requireNonNull(bindingNameProvider);
            // Filled as a side effect of buildSelect with the bound expressions of the R1
            // sub-select from dual.
            final Map<String, String> boundExpressions = new HashMap<>();
            final String sql = buildSelect(true, boundExpressions, bindingNameProvider);
            return SelectFromDual.create(sql, boundExpressions);
        }

        private String buildSelect(boolean r1FromDual, @Nullable Map<String, String> boundExpressionsToRegister,
                @Nullable BindingNameProvider bindingNameProvider) {
            // The check passes whenever r1FromDual is false; in dual mode, both the registration
            // map and the name provider must be supplied.
            Preconditions.checkState(!r1FromDual || (bindingNameProvider != null && boundExpressionsToRegister != null),
                    "bindingNameProvider and boundExpressionsToRegister should not be null when building select from dual");
            // Parsing all expressions to produce SQL.
            // Attributes are prefixed R1./R2.

            ImmutableMap<String, ParsingResult<IExpression>> globalAliasToParsedExpressions = parseSelectExpressions();
            // Select expressions are parsed first, so an invalid select expression is reported
            // before an invalid join condition.
            ParsingResult<ICondition> parsedJoinCondition = parseJoinCondition();

            // Finding out all used attributes for R1 and R2 to use in sub-selects.
            Set<String> r1AttributesToSelect = new LinkedHashSet<>();
            Set<String> r2AttributesToSelect = new LinkedHashSet<>();
            // The join condition's result is wrapped in a raw array so that it can be appended to
            // the expression results; this mixes ICondition and IExpression results, hence the
            // suppressed warnings.
            @SuppressWarnings({ "rawtypes", "unchecked" })
            final Iterable<ParsingResult<?>> allParsingResult = FluentIterable
                    .from(globalAliasToParsedExpressions.values()).append(new ParsingResult[] { parsedJoinCondition });
            // The attributes of every expression and of the join condition are unioned per side;
            // insertion order keeps the sub-select column order stable, and an attribute used
            // several times is selected once.
            for (ParsingResult<?> parsedExpression : allParsingResult) {
                r1AttributesToSelect.addAll(filterAndUnprefix(parsedExpression.getAttributeNames(), RecordPairQuery.RECORD1));
                r2AttributesToSelect.addAll(filterAndUnprefix(parsedExpression.getAttributeNames(), RecordPairQuery.RECORD2));
            }

            final Map<String, String> r1AttributesToSelectWithAlias = subSelectExpressionsWithAliases(
                    r1AttributesToSelect);
            final Map<String, String> r2AttributesToSelectWithAlias = subSelectExpressionsWithAliases(
                    r2AttributesToSelect);

            // Maps each prefixed SemQL attribute to the matching sub-select column, so the
            // rewritten expressions read only from R1 and R2.
            final MapBasedAttributeSqlBuilder attributeToSqlBuilder = createAttributeToSqlBuilder(r1AttributesToSelectWithAlias, r2AttributesToSelectWithAlias);

            // From here we will be producing SQL...

            // Rewriting all select expressions to SQL.
            final Function<ParsingResult<IExpression>, String> rewriteExpressionToSql = (
                    parsedExpression) -> semqlToSqlSupport.buildSQLExpression(parsedExpression, attributeToSqlBuilder);

            // Building the list of select expressions with aliases.
            final ImmutableMap<String, String> globalAliasToSql = ImmutableMap
                    .copyOf(Maps.transformValues(globalAliasToParsedExpressions, rewriteExpressionToSql));
            // Each entry becomes "sql AS alias", joined with a comma and a newline. The order
            // follows the query's selectExpressions map, because copyOf and transformValues
            // preserve iteration order.
            final String selectExpressions = FluentIterable.from(globalAliasToSql.entrySet()).transform(
                    entry -> entry.getValue() + " AS " + entry.getKey()).join(Joiner.on(",\n  "));

            final String joinConditionSql = semqlToSqlSupport.buildSQLCondition(parsedJoinCondition,
                    attributeToSqlBuilder);

            // Building sub-select...
            final String r1SubSelect;
            // In dual mode the R1 sub-select's bound expressions are merged into the caller's map;
            // duplicate keys overwrite earlier entries.
            if (r1FromDual) {
                final DataAccessSelectQueryBuilder.SelectFromDual selectFromDual =
                        buildSubSelectFromDual(pairQuery.r1View(), r1AttributesToSelectWithAlias, bindingNameProvider);
                r1SubSelect = selectFromDual.sql();
                boundExpressionsToRegister.putAll(selectFromDual.boundExpressions());
            } else {
                r1SubSelect = buildSubSelect(pairQuery.r1View(), r1AttributesToSelectWithAlias,
                        pairQuery.r1Condition());
            }

            // R2 is always read from its view and filtered by r2Condition, whichever mode is used.
            final String r2SubSelect = buildSubSelect(pairQuery.r2View(), r2AttributesToSelectWithAlias,
                    pairQuery.r2Condition());

            // The two sub-selects are listed in FROM without a JOIN keyword, so the join condition
            // in WHERE is the only thing restricting the cross product. Indentation only shifts
            // continuation lines, so multi-line sub-selects stay aligned.
            return "select\n  " + selectExpressions + //
                    "\nfrom\n  (\n    " + StringUtils.indentButFirst(r1SubSelect, "    ") + "\n  ) " + r1SqlAlias + ",\n  (\n    "
                    + StringUtils.indentButFirst(r2SubSelect, "    ") + "\n  ) " + r2SqlAlias + //
                    "\nwhere\n  " + StringUtils.indentButFirst(joinConditionSql, "  ");
        }

        /**
         * Parses the join condition with the same two-root parser as the select expressions; on
         * any parse error, the exception carries the raw condition, the whole query and the parse
         * result.
         */
        private ParsingResult<ICondition> parseJoinCondition() {
            final ParsingResult<ICondition> parsedJoinCondition = r1r2Parser
                    .parseCondition(pairQuery.joinCondition());
            if (parsedJoinCondition.hasErrors()) {
                throw new InvalidSemQLException(
                        MessageFormat.format("Invalid join condition [{0}] in {1}", pairQuery.joinCondition(),
                                pairQuery),
                        parsedJoinCondition);
            }
            return parsedJoinCondition;
        }

        /**
         * transformValues returns a lazy view, and the immediate ImmutableMap.copyOf forces every
         * expression to be parsed now, so the first invalid one throws here rather than later
         * during SQL rewriting.
         */
        private ImmutableMap<String, ParsingResult<IExpression>> parseSelectExpressions() {
            final Function<String, ParsingResult<IExpression>> parseAndValidateSelectExpression = expression -> {
                final ParsingResult<IExpression> parsedExpression = r1r2Parser.parseExpression(expression);
                if (parsedExpression.hasErrors()) {
                    throw new InvalidSemQLException(
                            MessageFormat.format("Invalid select expression [{0}] in {1}", expression, pairQuery),
                            parsedExpression);
                }
                return parsedExpression;
            };

            return ImmutableMap
                    .copyOf(Maps.transformValues(pairQuery.selectExpressions(), parseAndValidateSelectExpression));
        }

        /**
         * For example, if RECORD1's attribute Name received the alias C_NAME, the rewrite key is
         * RECORD1 + ".Name" and its SQL is "R1.C_NAME".
         */
        private MapBasedAttributeSqlBuilder createAttributeToSqlBuilder(Map<String, String> r1AttributesToSelectWithAlias, Map<String, String> r2AttributesToSelectWithAlias) {
            // Creating the attribute rebinding map from the R1./R2. prefixed attributes
            // of the expressions to the sub-select columns.
            final Map<String, String> r1r2AttributesForRewrite = new HashMap<>();
            for (Map.Entry<String, String> r1AttributeWithAlias : r1AttributesToSelectWithAlias.entrySet()) {
                r1r2AttributesForRewrite.put(RecordPairQuery.RECORD1 + "." + r1AttributeWithAlias.getKey(),
                        r1SqlAlias + "." + r1AttributeWithAlias.getValue());
            }
            for (Map.Entry<String, String> r2AttributeWithAlias : r2AttributesToSelectWithAlias.entrySet()) {
                r1r2AttributesForRewrite.put(RecordPairQuery.RECORD2 + "." + r2AttributeWithAlias.getKey(),
                        r2SqlAlias + "." + r2AttributeWithAlias.getValue());
            }

            return new MapBasedAttributeSqlBuilder(r1r2AttributesForRewrite);
        }

        /**
         * Extracts the attribute names for a given alias and removes the alias prefix leaving just the attribute names.
         *
         * @param attributeNames Set of attribute extracted from a query
         * @param alias the alias to filter
         * @return A new set containing the attribute names for the requested alias, without the prefix.
         */
        private Set<String> filterAndUnprefix(Set<String> attributeNames, String alias) {
            // The trailing dot makes the match exact on the root: for an alias "A", "A.Name"
            // yields "Name", while "AB.Name" is dropped.
            final String prefix = alias + ".";

            return attributeNames.stream().filter((attrName) -> attrName.startsWith(prefix))
                    .map((attrName) -> attrName.substring(prefix.length()))
                    .collect(GuavaCollectors.toImmutableSet());
        }

        /**
         * Building an MAP SemQL.Attribute -> Alias (opaque sql column alias)
         */
        private ImmutableMap<String, String> subSelectExpressionsWithAliases(Iterable<String> attributesToSelect) {
            // The input may repeat names, so it is deduplicated before being used as map keys.
            final ImmutableSet<String> deduped = ImmutableSet.copyOf(attributesToSelect);
            final Function<String, String> toAliasFunction = new Function<String, String>() {
                private final SqlColumnAliasProvider aliasProvider;
                {
                    // A new alias provider is created for each call, so the R1 and R2 aliases are
                    // produced by separate providers.
                    aliasProvider = new MeaningfulSqlColumnAliasProvider(dataAccessModel.getModel().getTargetDatabaseType());
                }
                @Override
                public String apply(String semqlAttribute) {
                    return aliasProvider.createColumnAlias(semqlAttribute);
                }
            };
            // Maps.toMap keeps the deduplicated iteration order, and that order is the
            // sub-select's column order.
            return Maps.toMap(deduped, toAliasFunction);
        }

        /**
         * Builds a sub select from a view.
         */
        private String buildSubSelect(IView view, Map<String, String> expressionsToSelectWithAliases,
                String whereCondition) {
            // The alias map becomes the view select's expression list, and the where condition is
            // passed to the query builder together with the view.
            return dataAccessSelectQueryBuilder.buildSqlSelectFromView(view,
                    DataAccessSelectQueryBuilder.SelectExpressionList.fromExpressionsWithAliasMap(expressionsToSelectWithAliases, false),
                    whereCondition);
        }

        private DataAccessSelectQueryBuilder.SelectFromDual buildSubSelectFromDual(IView view, Map<String, String> expressionsToSelectWithAliases,
                                                                                   BindingNameProvider bindingNameProvider) {
            // Unlike buildSubSelect, no where condition is supplied; bindingNameProvider names the
            // bound values that the returned SelectFromDual reports.
            return dataAccessSelectQueryBuilder.buildSqlSelectFromDual(view,
                    DataAccessSelectQueryBuilder.SelectExpressionList.fromExpressionsWithAliasMap(expressionsToSelectWithAliases, false),
                    bindingNameProvider,
                    null);
        }
    }
}
