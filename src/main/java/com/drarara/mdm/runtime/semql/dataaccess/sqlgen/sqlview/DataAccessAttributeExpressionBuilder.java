/*
 * Turns SemQL attribute expressions into SQL column references against a tree of SqlView objects,
 * starting from the view the builder was created with. Each attribute is passed, together with its
 * split view prefix, to the shared DataAccessSQLAttributeBuilderSupport, which finds or creates
 * the view for that prefix and returns the column's public alias. Nested builders for correlated
 * and uncorrelated sub-paths wrap a view derived from this one and reuse the same support object.
 * The FROM clause and the correlation condition are read back from the wrapped view.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class DataAccessAttributeExpressionBuilder implements SemQLAttributeSQLBuilder {

  final private DataAccessSQLAttributeBuilderSupport mAttributeBuilderSupport;

  final private SqlView mSQLView;

  public DataAccessAttributeExpressionBuilder(SqlView pRootView,
      DataAccessSQLAttributeBuilderSupport attributeBuilderSupport) {
    mAttributeBuilderSupport = attributeBuilderSupport;
    mSQLView =  pRootView;
  }


  public String buildSQLExpression(AttributeSpecExpr attributeSpec, SemQLAttributeExpression semQLExprAttr,
      Set<String> columnAliases) {
    // Expects the data access kind of attribute expression; the cast throws ClassCastException for
    // any other kind.
    SemQLDataAccessViewAttributeExpression semQLAttr = (SemQLDataAccessViewAttributeExpression) semQLExprAttr;
    return mAttributeBuilderSupport.buildSQLExpression(mSQLView, semQLAttr.getViewAttribute(),
        getSplittedViewPrefix(semQLAttr), columnAliases);
  }

  private List<String> getSplittedViewPrefix(
      SemQLDataAccessViewAttributeExpression semQLAttr) {
    // get the view - if any - to which the attribute belongs
    String viewPrefix = semQLAttr.getPathToViewPrefix();

    List<String> splittedViewPrefix = null;
    // An empty prefix gives an empty path instead of being passed to the splitter.
    if (viewPrefix.isEmpty()) {
      splittedViewPrefix = Collections.emptyList();
    } else {
      splittedViewPrefix = SemQLAttrExpressionUtil
          .splitOnAttributeSeparator(viewPrefix);
    }
    return splittedViewPrefix;
  }

  @Override
  public DataAccessAttributeExpressionBuilder createCorrelatedNestedBuilder(SemQLAttributeExpression manyPath,
      Set<String> columnAliases) {
    // Unlike the uncorrelated variant, no type check is made here, so a path of another type fails
    // the cast.
    SemQLDataAccessNodePath nestingPath = (SemQLDataAccessNodePath) manyPath;
    SqlView nestedView = mSQLView.createCorrelatedNestedSqlView(nestingPath, columnAliases);
    return new DataAccessAttributeExpressionBuilder(nestedView, mAttributeBuilderSupport);
  }

  public Optional< SemQLAttributeSQLBuilder> createUncorrelatedNestedBuilder(SemQLAttributeExpression manyPath) {
    // nothing to build when the path is not a data access node path
    if (manyPath instanceof SemQLDataAccessNodePath) {
      SemQLDataAccessNodePath path = (SemQLDataAccessNodePath) manyPath;
      SqlView aliasedView = mSQLView.createUncorrelatedSqlView(path);
      return Optional.of(new DataAccessAttributeExpressionBuilder(aliasedView, mAttributeBuilderSupport));
    }
    return Optional.empty();
  }

  public Optional<String> getViewAlias() {
    // The view may have no alias, so null is mapped to an empty Optional.
    return Optional.ofNullable(mSQLView.getViewAlias());
  }

  public DataAccessSQLAttributeBuilderSupport getAttributeBuilderSupport() {
    return mAttributeBuilderSupport;
  }

  public String getFromClause(String indenting) {
    StringBuilder builder = new StringBuilder();
    mSQLView.appendFromClause(builder, indenting);
    return builder.toString();
  }

  public String getAdditionalWhereClause() {
    // return the correlation condition of the nested view
    return mSQLView.getNestingCorrelationCondition();
  }

  public SqlView getRootView() {
    return mSQLView;
  }

  @Override
  public String toString() {
    return "DataAccessAttrBuilder(" + mSQLView.getView().getViewName() + ")";
  }

}
