package com.drarara.mdm.runtime.semql.column.sqlgen;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.util.Map;

/**
 * Utility class to convert from SemQL to SQL.
 * This class is not supposed to support the full capacity of SemQLToSQL builder and hide various SemQL dialects, but it is simple enough for basic uses.
 * Important notes to be aware of :
 * <ul>
 *   <li>
 *     Output is generated from SQL columns, so constructs requiring re-join are not supported, for instance aggregations on many-to-one.
 *   </li>
 *   <li>
 *     No binders are generated for variable constructs as result relies on source database for support.
 *   </li>
 *   <li>
 *     No admin client replacements are done for the result, so the result might break if all required names contain escape characters like '$' or '#''
 *   </li>
 * </ul>
 * 
 *
 */
public class SemQLToSQLSimpleConverter
  {
  /**
   * The parser and the SQL builder are built once and reused for every conversion. The SQL dialect
   * follows the given database type.
   */
  public SemQLToSQLSimpleConverter(
                               SemQLAttributeExpressionProvider pAttrProvider,
                               IFunctionProvider pFunctionProvider,
                               DBType dbType)
  {
    mAttrProvider = pAttrProvider;
    mSemQLParser = new SemQLParser(pAttrProvider, pFunctionProvider);
    this.mFunctionProvider = pFunctionProvider;
    // Unqualified names go through this shared builder, while aliases come from a fresh attribute
    // builder on each call.
    this.mSQLToSQLBuilder = new SemQLtoSQLSupport(mFunctionProvider, DbTypeToSemQlDialectKt.toSemQlDialect(dbType));
  }

   /**
   * Converts a SemQL expression to SQL.
   * @param pSemQLExpr The expression to convert
   * @param pAlias The alias to use to qualify all of its attributes.
   * @return The SQL text
   */
  public String convertExpr(String pSemQLExpr, String pAlias)
    {
    SQLAttributeToSQLColumnBuilder bldr = new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias);
    return convert(pSemQLExpr, SemQLParser.ElementType.EXPRESSION, bldr);
    }

  /**
   * Any parse error aborts the conversion with the parser's detail messages. No SQL is generated
   * from a tree that has errors.
   */
  private void validateResult(ParsingResult<?> pResult)
    {
    if (pResult.hasErrors())
      throw new RuntimeException(pResult.messagesDetail());
    }
  
  /**
   * Converts an Order By list from SemQL to SQL.
   * @param pOrderByList The Order By list
   * @param pAlias The alias to use to qualify all its attributes
   * @return The SQL text
   */
  public String convertOrderByList(String pOrderByList, String pAlias)
    {
    SQLAttributeToSQLColumnBuilder attributeBuilder = new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias);
    return convert(pOrderByList, SemQLParser.ElementType.ORDER_BY_LIST, attributeBuilder);
    }
  
  /**
   * Validation must run before buildSQL, so SQL is only built from a parse with no errors.
   */
  private String convert(String semQL, SemQLParser.ElementType elementType,
                         SQLAttributeToSQLColumnBuilder attributeBuilder)
    {
    ParsingResult<?> result = mSemQLParser.parse(semQL, elementType);
    validateResult(result);

    // Attributes are rendered through the given attribute builder. To-many constructs reach its
    // nested-builder methods, which throw.
    return mSQLToSQLBuilder.buildSQL(result, elementType, attributeBuilder);
    }
 
  /**
   * Converts a SemQL expression to SQL.
   * @param pSemQLExpr The expression to convert
   * @param pAliasMap The map used to associate each root element to an alias
   * @return The SQL text
   */
  public String convertExpr(String pSemQLExpr, Map<String, String> pAliasMap)
    {
    // The map keys must be unqualified root names. A qualified key throws when the builder is
    // constructed, before the expression is parsed.
    return convert(pSemQLExpr, SemQLParser.ElementType.EXPRESSION,
                   new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAliasMap));
    }

   /**
   * Converts a SemQL condition to SQL.
   * @param pSemQLExpr The expression to convert
   * @param pAlias The alias to use to qualify all of its attributes.
   * @return The SQL text
   */
  public String convertCond(String pSemQLExpr, String pAlias)
    {
    return convert(pSemQLExpr, SemQLParser.ElementType.CONDITION,
                   new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias));
    }

  /**
   * Converts a SemQL condition to SQL.
   * @param pSemQLExpr The expression to convert
   * @param pAliasMap The map used to associate each root element to an alias
   * @return The SQL text
   */
  public String convertCond(String pSemQLExpr, Map<String, String> pAliasMap)
    {
    // A root with no entry in the map is rendered as a bare column name.
    return convert(pSemQLExpr, SemQLParser.ElementType.CONDITION,
                   new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAliasMap));
    }

  private final SemQLAttributeExpressionProvider mAttrProvider;
  private final SemQLParser mSemQLParser;
  private final IFunctionProvider mFunctionProvider;
  private final SemQLtoSQLSupport mSQLToSQLBuilder;
  }
