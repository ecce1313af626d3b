package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Builds SQL selects from SemQL: select expressions, a where condition and an order by, all on the
 * attributes of a view.
 */
public interface DataAccessSelectQueryBuilder {

    /**
     * @return the SQL selecting the expressions, under their SQL aliases, from the view's records
     *         matching the condition, in the given order
     */
    String buildSqlSelectFromView(@Nonnull IView view,
                                  @Nonnull SelectExpressionList expressions,
                                  @Nonnull String whereCondition,
                                  @Nonnull List<OrderByCriterion> orderByCriteria);

    /**
     * @return a select that reads the expressions from one row whose attribute values are given as
     *         bind variables (named by the provider) rather than read from the view
     */
    @Nonnull
    SelectFromDual buildSqlSelectFromDual(@Nonnull IView view,
                                          @Nonnull SelectExpressionList expressions,
                                          @Nonnull BindingNameProvider bindingNameProvider,
                                          @Nullable String whereCondition);

    default String buildSqlSelectFromView(IView view, SelectExpressionList expressions, String whereCondition) {
        return buildSqlSelectFromView(view, expressions, whereCondition, ImmutableList.of());
    }

    /**
     * @param expressionsToAliases SemQL expressions mapped to their SQL alias
     */
    default String buildSqlSelectFromView(IView view, Map<String, String> expressionsToAliases, String whereCondition) {
        return buildSqlSelectFromView(view, expressionsToAliases, whereCondition, ImmutableList.of());
    }

    default String buildSqlSelectFromView(IView view, Map<String, String> expressionsToAliases, String whereCondition,
                                          Collection<OrderByCriterion> orderByCriteria) {
        return buildSqlSelectFromView(view, SelectExpressionList.fromExpressionsWithAliasMap(expressionsToAliases, false),
            whereCondition, ImmutableList.copyOf(orderByCriteria));
    }

    /**
     * A SemQL expression and the SQL alias of its column; a null alias leaves the column name to the
     * builder.
     */
    @AutoValue
    abstract class SelectExpression {

        public static SelectExpression create(String semqlExpression, @Nullable String sqlAlias) {
            return new AutoValue_DataAccessSelectQueryBuilder_SelectExpression(semqlExpression, sqlAlias);
        }

        public abstract String getSemqlExpression();

        @Nullable
        public abstract String getSqlAlias();
    }

    @AutoValue
    abstract class SelectExpressionList {

        public static SelectExpressionList from(SelectExpression... expressions) {
            return from(Arrays.asList(expressions));
        }

        public static SelectExpressionList from(List<SelectExpression> expressions) {
            return builder().expressions(expressions).build();
        }

        /**
         * @param expressionsToAliases SemQL expressions mapped to their SQL alias, in the map's order
         */
        public static SelectExpressionList fromExpressionsWithAliasMap(Map<String, String> expressionsToAliases, boolean distinct) {
            final ImmutableList.Builder<SelectExpression> expressions = ImmutableList.builder();
            ImmutableMap.copyOf(expressionsToAliases).forEach((expr, alias) -> expressions.add(SelectExpression.create(expr, alias)));
            return builder().distinct(distinct).expressions(expressions.build()).build();
        }

        public static SelectExpressionList fromUnaliasedExpressions(String... expressions) {
            return fromUnaliasedExpressions(Arrays.asList(expressions));
        }

        public static SelectExpressionList fromUnaliasedExpressions(Collection<String> expressions) {
            return builder().unaliasedExpressions(expressions).build();
        }

        public static Builder builder() {
            return new AutoValue_DataAccessSelectQueryBuilder_SelectExpressionList.Builder().distinct(false);
        }

        public abstract boolean isDistinct();

        public abstract ImmutableList<SelectExpression> getExpressions();

        public abstract Builder toBuilder();

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder distinct(boolean distinct);

            public abstract Builder expressions(List<SelectExpression> expressions);

            public Builder expressions(SelectExpression... expressions) {
                return expressions(Arrays.asList(expressions));
            }

            public Builder unaliasedExpressions(Collection<String> expressions) {
                final ImmutableList.Builder<SelectExpression> list = ImmutableList.builder();
                expressions.forEach(expr -> list.add(SelectExpression.create(expr, null)));
                return expressions(list.build());
            }

            public abstract SelectExpressionList build();
        }
    }

    /**
     * A select from one row of bound values, and the SemQL expressions bound to each binding name.
     */
    @AutoValue
    abstract class SelectFromDual {

        public static SelectFromDual create(String sql, Map<String, String> boundExpressions) {
            return new AutoValue_DataAccessSelectQueryBuilder_SelectFromDual(sql, ImmutableMap.copyOf(boundExpressions));
        }

        public abstract String sql();

        public abstract ImmutableMap<String, String> boundExpressions();
    }
}
