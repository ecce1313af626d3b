/*
 * Each call builds a new SqlView for the root view and writes every select expression, the
 * optional where condition and each sort criterion to SQL through one
 * DataAccessAttributeExpressionBuilder. It then asks that builder for the from clause, so the
 * joins added for any expression appear in it. Every SemQL string is parsed against the view with
 * the same options, and the first parse error stops the build with an InvalidSemQLException. The
 * from-view and from-dual paths differ mainly in the SqlView they hand to buildSelect. The dialect
 * and function provider are fixed at construction from the model's target database type.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewFromDualSqlBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlViewAliasProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.InvalidSemQLException;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns SemQL select expressions, a SemQL condition and SemQL sort criteria on a data access view
 * into one SQL select. Attribute paths through references become joins of the view's SQL
 * declaration ({@link SqlView}); the select reads the view itself or, from dual, the values bound
 * for one record.
 */
public class DefaultDataAccessSelectQueryBuilder implements DataAccessSelectQueryBuilder {

    /**
     * Two spaces placed before each item of a clause, and also handed to getFromClause.
     */
    private static final String INDENT = "  ";

    /** The platform's queries read internal attributes (such as OperationID) and bind their variables when they run. */
    private static final IDataAccessParser.ParseOptions PARSE_OPTIONS = IDataAccessParser.ParseOptions.builder().resolveVariables(false)
        .exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes()).build();

    private final IDataAccessModel dataAccessModel;
    private final DataAccessViewSqlBuilderFactory viewSqlBuilderFactory;
    private final IDataAccessParser dataAccessParser;
    private final SemQLtoSQLSupport semQLtoSQLSupport;

    public DefaultDataAccessSelectQueryBuilder(final IDataAccessModel dataAccessModel,
                                               final IFunctionProvider functionProvider,
                                               final DataAccessViewSqlBuilderFactory viewSqlBuilderFactory,
                                               final IDataAccessParser dataAccessParser) {
        // Null collaborators fail here with a NullPointerException rather than later while
        // building SQL; functionProvider is not checked and goes to SemQLtoSQLSupport as given.
        this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
        this.viewSqlBuilderFactory = Preconditions.checkNotNull(viewSqlBuilderFactory);
        this.dataAccessParser = Preconditions.checkNotNull(dataAccessParser);
        // The dialect is taken once, here, from the model's target database type; dbType() is read
        // again on each build for the SqlView.
        this.semQLtoSQLSupport = new SemQLtoSQLSupport(functionProvider,
            DbTypeToSemQlDialectKt.toSemQlDialect(dbType()));
    }

    @Override
    public String buildSqlSelectFromView(@Nonnull final IView view,
                                         @Nonnull final SelectExpressionList expressions,
                                         @Nonnull final String whereCondition,
                                         @Nonnull final List<OrderByCriterion> orderByCriteria) {
        // Each query gets its own alias provider, so no alias state carries over between calls.
        final SqlView rootView = new SqlView(new DefaultSQLViewAliasProvider(), dataAccessModel, view, dbType(),
            viewSqlBuilderFactory);
        return buildSelect(rootView, view, expressions, whereCondition, orderByCriteria);
    }

    @Nonnull
    @Override
    public SelectFromDual buildSqlSelectFromDual(@Nonnull final IView view,
                                                 @Nonnull final SelectExpressionList expressions,
                                                 @Nonnull final BindingNameProvider bindingNameProvider,
                                                 @Nullable final String whereCondition) {
        final DefaultSQLViewAliasProvider aliasProvider = new DefaultSQLViewAliasProvider();
        // The root alias is taken first from the provider, so the from-dual declaration and the
        // select agree on the root's name.
        final String rootAlias = aliasProvider.createViewAlias(view);
        final DataAccessViewFromDualSqlBuilder fromDualBuilder = viewSqlBuilderFactory.createViewFromDualSqlBuilder(
            dataAccessModel, view, rootAlias, bindingNameProvider, dbType());
        // The root view takes the alias its from-dual declaration was built with; the views joined
        // to it take the next aliases of the same provider.
        final SqlViewAliasProvider rootFirstAliasProvider = new SqlViewAliasProvider() {
            // Set on the first call; from then on, every alias comes from aliasProvider.
            private boolean rootAliasGiven;

            @Override
            public String createViewAlias(final IView pView) {
                if (!rootAliasGiven) {
                    rootAliasGiven = true;
                    return rootAlias;
                }
                return aliasProvider.createViewAlias(pView);
            }
        };
        final SqlView rootView = new SqlView(rootFirstAliasProvider, dataAccessModel, view, dbType(), fromDualBuilder,
            viewSqlBuilderFactory);
        // A from-dual select reads one bound row, so it is given no sort criteria.
        final String sql = buildSelect(rootView, view, expressions, whereCondition, List.of());
        // Bindings are registered while the SQL is written, so they are read only afterwards.
        return SelectFromDual.create(sql, ImmutableMap.copyOf(fromDualBuilder.getBoundExpressions()));
    }

    private String buildSelect(final SqlView rootView, final IView view, final SelectExpressionList expressions,
                               @Nullable final String whereCondition, final List<OrderByCriterion> orderByCriteria) {
        // Shared by every clause below: it collects the joins that each attribute path needs,
        // which getFromClause later turns into the from clause.
        final DataAccessAttributeExpressionBuilder attributeBuilder = new DataAccessAttributeExpressionBuilder(rootView,
            new DataAccessSQLAttributeBuilderSupport());

        final List<String> selectItems = new ArrayList<>();
        for (final SelectExpression expression : expressions.getExpressions()) {
            final String sql = semQLtoSQLSupport.buildSQLExpression(parseExpression(view, expression.getSemqlExpression()),
                attributeBuilder);
            // Example: (FirstName, FN) yields "<sql> as FN"; a null alias leaves the bare SQL,
            // whose column name the database chooses.
            selectItems.add(expression.getSqlAlias() == null ? sql : sql + " as " + expression.getSqlAlias());
        }

        String whereSql = null;
        // Null or empty means no where clause; a whitespace-only string is still parsed as a
        // condition.
        if (!Strings.isNullOrEmpty(whereCondition)) {
            final ParsingResult<ICondition> condition = dataAccessParser.parseCondition(view, whereCondition, PARSE_OPTIONS).getParsingResult();
            // Checked here rather than in parseExpression because conditions go through
            // parseCondition; the message names the raw condition and the view.
            if (condition.hasErrors()) {
                throw new InvalidSemQLException(
                    MessageFormat.format("Invalid condition [{0}] on view {1}", whereCondition, view.getViewName()), condition);
            }
            whereSql = semQLtoSQLSupport.buildSQLCondition(condition, attributeBuilder);
        }

        final List<String> orderByItems = new ArrayList<>();
        for (final OrderByCriterion criterion : orderByCriteria) {
            final String sql = semQLtoSQLSupport.buildSQLExpression(parseExpression(view, criterion.getSemQLExpression()),
                attributeBuilder);
            // Each criterion yields its SQL plus " asc" or " desc", kept in the given order, so
            // the first criterion is the main sort key.
            orderByItems.add(sql + (criterion.isAscending() ? " asc" : " desc"));
        }

        // The joins are known only once every expression has been written, so the from clause
        // comes last.
        final StringBuilder select = new StringBuilder("select ");
        if (expressions.isDistinct()) {
            select.append("distinct ");
        }
        // Example with items FN and City and one criterion: "select", then "  <a> as FN," and "
        // <b>" on separate lines, then from, where and order by, each keyword alone on its line
        // and followed by an indented body.
        select.append("\n").append(INDENT).append(String.join(",\n" + INDENT, selectItems));
        select.append("\nfrom\n").append(INDENT).append(attributeBuilder.getFromClause(INDENT));
        if (whereSql != null) {
            select.append("\nwhere\n").append(INDENT).append(whereSql);
        }
        if (!orderByItems.isEmpty()) {
            select.append("\norder by\n").append(INDENT).append(String.join(",\n" + INDENT, orderByItems));
        }
        return select.toString();
    }

    private ParsingResult<IExpression> parseExpression(final IView view, final String semqlExpression) {
        // Select expressions and sort criteria share this parse, so both accept the same SemQL and
        // reach internal attributes under PARSE_OPTIONS.
        final ParsingResult<IExpression> parsed = dataAccessParser.parseSelectExpression(view, semqlExpression, PARSE_OPTIONS)
            .getParsingResult();
        // Throws with the parsing result attached, so a bad expression anywhere stops the whole
        // select before any SQL is returned.
        if (parsed.hasErrors()) {
            throw new InvalidSemQLException(
                MessageFormat.format("Invalid expression [{0}] on view {1}", semqlExpression, view.getViewName()), parsed);
        }
        return parsed;
    }

    private DBType dbType() {
        // Read from the logical model behind the data access model on each call.
        return dataAccessModel.getModel().getTargetDatabaseType();
    }
}
