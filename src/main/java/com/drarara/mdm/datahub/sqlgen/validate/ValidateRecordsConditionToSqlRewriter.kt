/*
 * Turns a SemQL filter condition into a SQL boolean expression over the columns of one table
 * alias, for the view that the given entity and view type select in the data access model.
 * buildSqlCondition first sets up SQL generation for the model's target database dialect. It then
 * wraps the view's attribute provider so the parser can only resolve direct view attributes that
 * map to a table column, and parses the condition, throwing IllegalArgumentException with the
 * parser's messages on errors. An anonymous attribute builder renders each attribute as a
 * parenthesised alias.column reference. Its nested-path and FROM-clause callbacks all throw
 * UnsupportedOperationException, so only single-table rendering is provided.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.sqlgen.toSemQlDialect
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression
import com.drarara.platform.language.semql.parsing.SemQLParser
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider
import com.drarara.platform.language.semql.sqlgen.SemQLAttributeSQLBuilder
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport
import java.util.Optional

/**
 * Holds only the model and function provider, so one instance can serve many calls; each call
 * builds its own parser and builder.
 */
class ValidateRecordsConditionToSqlRewriter(
        val dataAccessModel: IDataAccessModel,
        val functionProvider: IFunctionProvider
) {

    companion object {
        private const val MANY_PATH_NOT_SUPPORTED = "Many Path are not supported"
    }

    /**
     * Example: with tableAlias "SA" and an attribute mapped to column CUST_NAME, that attribute
     * becomes "(SA.CUST_NAME)" in the returned condition.
     */
    fun buildSqlCondition(
            entityName: EntityName,
            dataAccessViewType: DataAccessViewType,
            tableAlias: String,
            filterCondition: FilterCondition
    ): String {

        val semQLtoSQLSupport = SemQLtoSQLSupport(
                functionProvider,
                dataAccessModel.model.targetDatabaseType.toSemQlDialect())

        val validatedView = dataAccessModel.getView(entityName, dataAccessViewType)
        val viewAttributeProvider = SemQLDataAccessAttrExpressionProvider(dataAccessModel,
                validatedView,
                SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes())
        // The Kotlin cast throws ClassCastException if the view is not backed by a static SQL
        // mapping, and the column lookups below depend on this mapping.
        val staticSqlMapping = validatedView.sqlMapping as ViewStaticSqlMapping

        // We don't support Attribute on Many Path and Attribute without column (key for instance)
        val filteredAttributeProvider = SemQLAttributeExpressionProviders.filteredAttributeProvider(viewAttributeProvider) {
            // Any attribute that is not a direct view attribute, is reached through a many-to-one
            // path, or has no table column yields false, so the parser below cannot see it.
            val semQLAttributeExpression = SemQLAttrExpressionUtil
                    .unwrap(it, SemQLDataAccessAttributeExpression::class.java) as SemQLDataAccessAttributeExpression
            return@filteredAttributeProvider semQLAttributeExpression is SemQLDataAccessViewAttributeExpression
                    && semQLAttributeExpression.manyToOneNodePath.isEmpty()
                    && staticSqlMapping.hasTableColumn(semQLAttributeExpression.viewAttribute.name)
        }

        val semQLParser = SemQLParser(filteredAttributeProvider, functionProvider)
        val filterConditionParsingResult = semQLParser.parseCondition(filterCondition.condition)
        // Conditions that fail to parse, including those referring to hidden attributes, stop here
        // before any SQL is produced.
        if (filterConditionParsingResult.hasErrors()) {
            throw IllegalArgumentException("Query condition invalid or not supported:\n${filterConditionParsingResult.messagesDetail()}")
        }

        // The SQL support calls this builder back for each attribute reference in the parsed
        // condition.
        val attributeSQLBuilder = object : SemQLAttributeSQLBuilder {
            override fun buildSQLExpression(expressionAttributeSpec: AttributeSpecExpr,
                                            expressionSemQLAttr: SemQLAttributeExpression,
                                            columnAliases: MutableSet<String>?): String? {
                val semQLAttribute = SemQLAttrExpressionUtil
                        .unwrap(expressionSemQLAttr, SemQLDataAccessViewAttributeExpression::class.java) as SemQLDataAccessViewAttributeExpression
                val modelAttributeName = semQLAttribute.viewAttribute.name
                // get() on the column Optional relies on the parser having accepted only
                // attributes that passed the hasTableColumn check above.
                val sqlExpression = tableAlias + "." + staticSqlMapping.getAttributeMapping(modelAttributeName).tableColumn.get()
                // The parentheses keep the column reference a single operand inside the
                // surrounding operators.
                return "($sqlExpression)"
            }

            override fun createCorrelatedNestedBuilder(manyPath: SemQLAttributeExpression,
                                                       columnAliases: MutableSet<String>?): SemQLAttributeSQLBuilder {
                throw UnsupportedOperationException(MANY_PATH_NOT_SUPPORTED)
            }

            override fun createUncorrelatedNestedBuilder(manyPath: SemQLAttributeExpression): Optional<SemQLAttributeSQLBuilder> =
                    throw UnsupportedOperationException(MANY_PATH_NOT_SUPPORTED)

            override fun getViewAlias(): Optional<String> =
                    throw UnsupportedOperationException(MANY_PATH_NOT_SUPPORTED)

            override fun getFromClause(indenting: String): String =
                    throw UnsupportedOperationException(MANY_PATH_NOT_SUPPORTED)

            override fun getAdditionalWhereClause(): String =
                    throw UnsupportedOperationException(MANY_PATH_NOT_SUPPORTED)
        }

        // Combines the parse result with the builder above to emit the final SQL text.
        return semQLtoSQLSupport.buildSQLCondition(filterConditionParsingResult, attributeSQLBuilder)
    }
}
