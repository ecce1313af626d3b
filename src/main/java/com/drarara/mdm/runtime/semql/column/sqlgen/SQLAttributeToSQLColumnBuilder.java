/*
 * Turns a SemQL attribute into an SQL column reference, prefixed with a table alias when one
 * applies. buildSQLExpression splits the attribute's SemQL text into path segments and asks
 * getAlias for the qualifier. getAlias returns either one fixed alias or the alias mapped to the
 * first segment, depending on which constructor built the instance. Every nested or many-path
 * operation throws UnsupportedOperationException, so only attributes that map straight to a column
 * can be converted.
 */
package com.drarara.mdm.runtime.semql.column.sqlgen;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.semql.column.SemQLAttributeExpressionColumn;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/** Generates SQL Column expressions from Attributes */
class SQLAttributeToSQLColumnBuilder implements SemQLAttributeSQLBuilder
  {
  SQLAttributeToSQLColumnBuilder(SemQLAttributeExpressionProvider pProvider,
                                 String pAlias)
    {
    mAlias = pAlias;
    mUseMap = false;
    }
  
  SQLAttributeToSQLColumnBuilder(final SemQLAttributeExpressionProvider pProvider,
                                 Map<String, String> pAliasMap)
          {
    // Keys must be single segments because getAlias only ever looks up the first segment of a
    // qualified name, so a qualified key could never match.
    for (String aliasMapKey : pAliasMap.keySet())
      {
      if (SemQLAttrExpressionUtil.splitOnAttributeSeparator(aliasMapKey).size() > 1)
        throw new RuntimeException("AliasMap keys should not be qualified"); 
      }
    mAliasMap = pAliasMap;
    mUseMap = true;
    }

  /**
   * In map mode, a qualified name whose first segment is "Customer" gets the alias mapped to
   * "Customer". A first segment missing from the map yields null.
   */
  String getAlias(List<String> pSplittedQualifiedName)
    {
    
    if (!mUseMap)
      return mAlias;

    if (mAliasMap != null)
      {
      return mAliasMap.get(pSplittedQualifiedName.get(0));
      }
    
    return null;
    }
  
  @Override
  public String buildSQLExpression(AttributeSpecExpr attributeSpec,
                                   SemQLAttributeExpression semQLAttr,
                                   @Nullable Set<String> columnAliases)
    {
    // The provider must supply column-backed attributes; any other SemQLAttributeExpression fails
    // this cast with ClassCastException.
    SemQLAttributeExpressionColumn semQLAttrCol = (SemQLAttributeExpressionColumn) semQLAttr;
    
    String alias = getAlias(SemQLAttrExpressionUtil.splitOnAttributeSeparator(semQLAttr.getSemQLText()));
    
    // A null or blank alias, such as an unmapped root, gives the bare column, e.g. "NAME"; with
    // alias "t" the result is "t.NAME".
    if (!StringUtils.hasText(alias))
      return semQLAttrCol.getColumnName();

    return alias + "." +semQLAttrCol.getColumnName();
    }

  @Override
  public SemQLAttributeSQLBuilder createCorrelatedNestedBuilder(SemQLAttributeExpression manyPath,
                                                                @Nullable Set<String> columnAliases)
    {
    // With no nested builders, any SemQL that navigates a to-many path fails here instead of
    // producing a correlated subquery.
    throw new UnsupportedOperationException("ManyCondition not supported");
    }

  @Override
  public Optional<SemQLAttributeSQLBuilder> createUncorrelatedNestedBuilder(SemQLAttributeExpression manyPath)
    {
    throw new UnsupportedOperationException("ManyCondition not supported");
    }

  @Override
  public Optional<String> getViewAlias()
    {
    throw new UnsupportedOperationException("ManyCondition not supported");
    }

  @Override
  public String getFromClause(String indent)
    {
    throw new UnsupportedOperationException("ManyCondition not supported");
    }

  @Override
  public String getAdditionalWhereClause()
    {
    throw new UnsupportedOperationException("ManyCondition not supported");
    }
  
  private String mAlias;
  private Map<String, String> mAliasMap;
  /**
   * Set once by the constructor; only one of mAlias and mAliasMap is assigned, and this flag tells
   * getAlias which one to read.
   */
  private final boolean mUseMap;
  }
