/*
 * Builds a view whose rows come from bind parameters selected from the dialect's dual table rather
 * than from stored data. Each attribute requested through getAttributeAlias gets one binding name
 * and one column alias, recorded in request order. buildSqlViewDeclaration then selects every
 * recorded binding under its alias, and getBoundExpressions tells the caller which attribute each
 * binding name stands for. Aliases must be requested before the declaration is built.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataAccessViewFromDualSqlBuilder implements DataAccessViewSqlBuilder {

  private final IView view;

  private final String viewAlias;

  private final BindingNameProvider bindingNameProvider;

  private final SQLDialect sqlDialect;

  /**
   * Maps binding name to attribute name; it is filled as aliases are requested.
   */
  private final Map<String, String> boundExpressions;

  private final SqlColumnAliasProvider columnAliasProvider;

  /**
   * Pairs a binding name with its column alias; both must be non-null, or construction throws
   * NullPointerException.
   */
  private static class PublishedBinding {
    private final String bindingName;
    private final String columnAlias;
    public PublishedBinding(final String bindingName, final String localAlias) {
      this.bindingName = Preconditions.checkNotNull(bindingName);
      this.columnAlias = Preconditions.checkNotNull(localAlias);
    }

    public String getBindingName() {
      return this.bindingName;
    }

    public String getColumnAlias() {
      return this.columnAlias;
    }
  }

  /**
   * Keyed by attribute name in first-request order, which fixes the column order of the generated
   * select.
   */
  private final LinkedHashMap<String, PublishedBinding> aliasedBindings = new LinkedHashMap<>();

  public DataAccessViewFromDualSqlBuilder(IView view,
      String viewAlias,
      SqlColumnAliasProvider columnAliasProvider,
      BindingNameProvider bindingNameProvider,
      DBType dbType) {
    this.view = Preconditions.checkNotNull(view);
    this.viewAlias = Preconditions.checkNotNull(viewAlias);
    this.columnAliasProvider = Preconditions.checkNotNull(columnAliasProvider);
    this.bindingNameProvider = Preconditions.checkNotNull(bindingNameProvider);
    // The dialect is fixed here; the dbType passed to getAttributeAlias is not used.
    this.sqlDialect = Preconditions.checkNotNull(dbType).getDialect();
    this.boundExpressions = new HashMap<>();
  }

  @Override
  public String getAttributeAlias(String viewAttributeName, DBType dbType) {
    // Runs only on the first request for an attribute, so its binding name, alias and bound
    // expression are each created once.
    final PublishedBinding binding = aliasedBindings.computeIfAbsent(viewAttributeName, attributeName -> {
      final String bindingName = bindingNameProvider.getBindingName(attributeName);
      final String alias = columnAliasProvider.createColumnAlias(attributeName);
      boundExpressions.put(bindingName, attributeName);
      return new PublishedBinding(bindingName, alias);
    });
    return this.viewAlias + '.' + binding.columnAlias;
  }

  @Override
  public String buildSqlViewDeclaration(SqlWhereClause optionalSqlWhereClause, boolean considerUsingPKIndexHints) {
    // Any non-null where clause is rejected with IllegalArgumentException.
    Preconditions.checkArgument(
        optionalSqlWhereClause == null,
        "optionalSqlWhereClause not supported in select from dual"
        );

    final StringBuilder builder = new StringBuilder();

    final String internalViewSQLIndent = "  ";
    builder
    .append("(");

    if (SqlGenConfig.explainSubselectAndJoins()) {
      builder.append(internalViewSQLIndent)
      .append("/* ").append(view.getEntityName()).append(".").append(view.getDataAccessViewType()).append("*/\n");
    }

    builder.append(internalViewSQLIndent)
    .append(sqlDialect.selectFromDualExpression(viewSelectExpression())).append('\n')
    .append(") ")
    .append(viewAlias);
    return builder.toString();
  }

  @Override
  public String getAttributeAlias(String viewAttributeName,DBType dbType, Set<String> columnAliases) {
    return getAttributeAlias(viewAttributeName, dbType);
  }

  @Override
  public String getAttributeAlias(String viewAttributeName,DBType dbType, String entityName,
      Map<String, String> columnAliases) {
    return getAttributeAlias(viewAttributeName, dbType);
  }

  @Override
  public String buildSqlViewDeclaration(SqlWhereClause optionalSqlWhereClause,
      boolean pConsiderUsingPKIndexHints, Map<String, String> columnAliases) {
    return buildSqlViewDeclaration(optionalSqlWhereClause, pConsiderUsingPKIndexHints);
  }

  private String viewSelectExpression() {
    StringBuilder builder = new StringBuilder();
    final Collection<PublishedBinding> exposed = aliasedBindings.values();

    // With bindings b1 and b2 aliased A1 and A2, this gives ":b1 AS A1, :b2 AS A2"; with none, the
    // constant column keeps the select list non-empty.
    if (!exposed.isEmpty()) {
      boolean first = true;
      for (final PublishedBinding binding : exposed) {
        if (first) {
          first = false;
        } else {
          builder.append(", ");
        }
        builder.append(':').append(binding.bindingName).append(" AS ").append(binding.columnAlias);
      }
    } else {
      builder.append("1 AS N");
    }
    return builder.toString();
  }

  /**
   * Returns the live map, which keeps growing as aliases are requested.
   */
  public Map<String, String> getBoundExpressions() {
    return boundExpressions;
  }
}
