/*
 * Evaluates a recordless expression by parsing it, turning it into SQL for the target database,
 * wrapping that SQL in a standalone select and running it as the current user. For each call, the
 * helpers look up the location's data model and data source again. The function provider and the
 * database type are therefore built twice per resolve: once for the parser and once for SQL
 * generation.
 */
package com.drarara.mdm.dataui.domain.semql.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.dataui.domain.semql.RecordlessSemQLExpression;
import com.drarara.mdm.dataui.domain.semql.RecordlessSemQLExpressionResolver;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.util.Collections;

import javax.sql.DataSource;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultRecordlessSemQLExpressionResolver implements RecordlessSemQLExpressionResolver {

  private final DataAccessModelProvider dataAccessModelProvider;

  private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

  private final DataLocationJdbcQueryService dataLocationJdbcQueryService;

  private final FunctionProviderFactory functionProviderFactory;

  public DefaultRecordlessSemQLExpressionResolver(
      DataAccessModelProvider dataAccessModelProvider,
      DataLocationDataSourceProvider dataLocationDataSourceProvider,
      DataLocationJdbcQueryService dataLocationJdbcQueryService, FunctionProviderFactory functionProviderFactory
  ) {
    // Dependencies are checked at construction, so a missing one fails here with a
    // NullPointerException rather than later during resolve.
    this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
    this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
    this.dataLocationJdbcQueryService = Preconditions.checkNotNull(dataLocationJdbcQueryService);
    this.functionProviderFactory = Preconditions.checkNotNull(functionProviderFactory);
  }

  @Override
  public Object resolve(DataLocationName dataLocationName, RecordlessSemQLExpression expression) {
    // The parser is given the empty attribute provider, so it is built without any record
    // attributes.
    ParsingResult<IExpression> parsedSemQL =
        newSemQLParser(dataLocationName).parseExpression(expression.value());

    // The parsed result goes through the attribute builder named THROWING_ATTR_BUILDER, which
    // pairs with the empty attribute provider used during parsing.
    String sql =
        newSemQLtoSQLSupport(dataLocationName).buildSQLExpression(parsedSemQL, SemQLAttributeSQLBuilder.THROWING_ATTR_BUILDER);

    // The bare SQL expression is not a query by itself; the location's dialect wraps it in a
    // select that needs no table, so it can be run directly.
    sql = dbType(dataLocationName).getDialect().selectFromDualExpression(sql);

    // The query context ties the location to the user name taken from the security context at call
    // time.
    final DataLocationJdbcQueryService.SqlQueryContext sqlContext =
        DataLocationJdbcQueryService.SqlQueryContext.create(dataLocationName, SecurityContextHolder.getUserName());
    // No bind values are supplied, so the query runs with an empty parameter map, and its single
    // result is returned as a plain Object.
    return dataLocationJdbcQueryService.queryUntyped(sqlContext, sql, Collections.emptyMap(), Object.class);
  }

  private IFunctionProvider functionProvider(DataLocationName dataLocationName) {
    final IDataAccessModel dataModel = dataAccessModelProvider.getDataModel(dataLocationName);
    // The false flag is passed through unchanged to the factory along with the location's model.
    return functionProviderFactory.createFunctionProvider(dataModel.getModel(), false);
  }

  private BindVariableProvider bindVariableProvider(DataLocationName dataLocationName) {
    final IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
    return BindVariableProviderFactory.createDefaultBindVariableProvider(dataAccessModel.getModel());
  }

  private SemQLtoSQLSupport newSemQLtoSQLSupport(DataLocationName dataLocationName) {
    return new SemQLtoSQLSupport(functionProvider(dataLocationName),
        DbTypeToSemQlDialectKt.toSemQlDialect(dbType(dataLocationName)));
  }

  private SemQLParser newSemQLParser(DataLocationName dataLocationName) {
    return new SemQLParser(
        SemQLAttributeExpressionProviders.emptyAttributeProvider(),
        functionProvider(dataLocationName),
        bindVariableProvider(dataLocationName)
    );
  }

  /**
   * The database type is detected from the location's data source on every call; both the SQL
   * dialect and the dual-select wrapping depend on it.
   */
  private DBType dbType(DataLocationName dataLocationName) {
    final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
    return DBMeta.getDBType(dataSource);
  }

}
