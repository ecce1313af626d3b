/*
 * Common contract for turning a data access view into an aliased SQL subquery: callers ask for
 * qualified column aliases of view attributes, then for the subquery declaration, with an optional
 * where clause, an index-hint flag and alias maps.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;

import java.util.Map;
import java.util.Set;

public interface DataAccessViewSqlBuilder {

  String getAttributeAlias(String viewAttributeName, DBType dbType);

  String getAttributeAlias(String viewAttributeName, DBType dbType, Set<String> columnAliases);

  String getAttributeAlias(String viewAttributeName, DBType dbType, String entityName, Map<String, String> columnAliases);

  String buildSqlViewDeclaration(final SqlWhereClause optionalSqlWhereClause, final boolean considerUsingPKIndexHints);

  String buildSqlViewDeclaration(final SqlWhereClause optionalSqlWhereClause, final boolean pConsiderUsingPKIndexHints,
      Map<String, String> columnAliases);

}
