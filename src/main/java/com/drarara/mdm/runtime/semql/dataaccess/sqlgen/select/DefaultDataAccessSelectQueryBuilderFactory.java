/*
 * Builds, for one logical model, a select query builder that rewrites display-name references
 * before generating SQL. createSelectQueryBuilder derives a data-access model, a parser and a
 * function provider from the model. It wires them, with the view SQL builder factory, into a
 * DefaultDataAccessSelectQueryBuilder, and wraps that builder in a
 * DisplayNameRewriteSelectQueryBuilderProxy. The four factories are fixed at construction and
 * reused on every call, while each call constructs a new builder and proxy.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessParserFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.semql.dataaccess.dn.DisplayNamesRewriter;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;

public class DefaultDataAccessSelectQueryBuilderFactory implements DataAccessSelectQueryBuilderFactory {

    private final DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory;
    private final DataAccessModelFactory dataAccessModelFactory;
    private final FunctionProviderFactory functionProviderFactory;
    private final DataAccessParserFactory dataAccessParserFactory;

    public DefaultDataAccessSelectQueryBuilderFactory(
        final DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory,
        final DataAccessModelFactory dataAccessModelFactory,
        final FunctionProviderFactory functionProviderFactory,
        final DataAccessParserFactory dataAccessParserFactory) {
        this.dataAccessViewSqlBuilderFactory = dataAccessViewSqlBuilderFactory;
        this.dataAccessModelFactory = dataAccessModelFactory;
        this.functionProviderFactory = functionProviderFactory;
        this.dataAccessParserFactory = dataAccessParserFactory;
    }

    @Override
    public DataAccessSelectQueryBuilder createSelectQueryBuilder(final IModel model) {
        final IDataAccessModel dataAccessModel = this.dataAccessModelFactory.createDataAccessModel(model);
        // One parser is created per call and shared by the base builder and the rewriter below, so
        // both parse against the same model.
        final IDataAccessParser dataAccessParser = this.dataAccessParserFactory.createDataAccessParser(model);
        // Callers never receive this builder directly; it is reachable only through the proxy
        // returned below, so every expression it sees has already been rewritten.
        final DefaultDataAccessSelectQueryBuilder queryBuilder = new DefaultDataAccessSelectQueryBuilder(dataAccessModel,
            this.functionProviderFactory.createFunctionProvider(model, false),
            this.dataAccessViewSqlBuilderFactory,
            dataAccessParser);

        final DisplayNamesRewriter dnRewriter = new DisplayNamesRewriter(dataAccessParser);
        // The proxy is the returned builder, so display-name rewriting always runs before SQL
        // generation.
        return new DisplayNameRewriteSelectQueryBuilderProxy(dnRewriter, queryBuilder);
    }
}
