/*
 * Resolves one view attribute to SQL. It walks a path of view names from a starting SqlView,
 * creating missing views on the way, and returns the public alias of the attribute in the view it
 * reaches; columnAliases may be null and is passed through to both steps.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Facility for building attribute expressions in data access.
 *
 */
public class DataAccessSQLAttributeBuilderSupport  {

  public String buildSQLExpression(final SqlView startingView,
      IViewAttribute<?> pViewAttribute,
      List<String> pPathToViewPrefix,
      @Nullable Set<String> columnAliases) {
    return buildAttributeSQLExpression(startingView, pViewAttribute, pPathToViewPrefix, columnAliases);
  }

  private String buildAttributeSQLExpression(final SqlView startingView, IViewAttribute<?> pViewAttribute,
      List<String> pViewPath,
      @Nullable Set<String> columnAliases) {

    SqlView sqlView = startingView.findOrCreateSQLView(pViewPath, columnAliases);
    // get the public alias of the attribute
    return sqlView.getPublicAliasForViewAttribute(pViewAttribute, columnAliases);
  }

}
