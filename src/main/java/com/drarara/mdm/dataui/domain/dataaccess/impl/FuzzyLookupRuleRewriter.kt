/*
 * Rewrites the attribute references in a SemQL fuzzy lookup rule. Each Record attribute becomes a
 * numbered bind parameter, Referenced attributes lose their prefix, and any other name is kept
 * unchanged. The rewriter keeps state across rewriteAttribute calls. It records which binding each
 * record attribute got and the logical type parsed for it. Its getters are read after rewriting
 * and return snapshots in the map shapes that FuzzyLookupRuleExpressionFactory takes.
 */
package com.drarara.mdm.dataui.domain.dataaccess.impl

import com.google.common.collect.ImmutableBiMap
import com.drarara.mdm.runtime.model.common.LogicalDataType
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck

class FuzzyLookupRuleRewriter(
    private val view: IView,
    private val dataAccessParser: IDataAccessParser,
    private val bindingPrefix: String
) : DefaultSemQLSymbolRewriteCallbck() {
    /**
     * Keyed by the record attribute without its prefix. Each value is a freshly numbered name, so
     * the map stays one-to-one, which is what ImmutableBiMap.copyOf needs.
     */
    private val referencingExpressionsToBindingNamesMapping = mutableMapOf<String, String>()
    private val mutableBindingDataTypes = mutableMapOf<String, LogicalDataType>()
    /**
     * Suffix for the next new binding, so prefix "B" yields B0, B1 and so on.
     */
    private var counter = 0

    fun getBindingDataTypes(): Map<String, LogicalDataType> = mutableBindingDataTypes.toMap()

    fun getBindingNamesToReferencingExpressionsMapping(): Map<String, String> {
        // Inverted into binding name to attribute, the direction the factory's
        // recordBindingNameExpressionMapping uses.
        return ImmutableBiMap.copyOf(referencingExpressionsToBindingNamesMapping).inverse()
    }

    private fun getBindingName(unprefixedAttribute: String): String {
        // The counter advances only for a new attribute. For example, Record.A, Record.B and
        // Record.A again become B0, B1 and B0.
        return referencingExpressionsToBindingNamesMapping.computeIfAbsent(unprefixedAttribute) {
            "$bindingPrefix${counter}"
                .also { counter++ }
        }
    }

    private fun getLogicalDataType(recordAttribute: String): LogicalDataType  {
        // The type comes from parsing the attribute against the view. check throws
        // IllegalStateException on parse errors.
        val dataAccessSelectExpression = dataAccessParser.parseSelectExpression(view, recordAttribute)
        check(!dataAccessSelectExpression.parsingResult.hasErrors())
        return dataAccessSelectExpression.logicalType
    }

    // Record attributes become bind parameters, Referenced attributes lose their prefix.
    override fun rewriteAttribute(
        attributeSpec: AttributeSpecExpr,
        optionalSemQLAttr: SemQLAttributeExpression?
    ): String {
        return when {
            // "Record.Name" becomes "Name", which is then replaced by a bind parameter such as
            // ":B0".
            attributeSpec.qualifiedName.startsWith("Record") -> {
                val unprefixedAttribute = attributeSpec.qualifiedName.removePrefix("Record.")
                val bindingName = getBindingName(unprefixedAttribute)
                // The type is parsed on every occurrence, but only the first result is kept for
                // the binding.
                mutableBindingDataTypes.putIfAbsent(bindingName, getLogicalDataType(unprefixedAttribute))
                ":$bindingName"
            }
            attributeSpec.qualifiedName.startsWith("Referenced") -> {
                // For example, "Referenced.Amount" becomes "Amount".
                attributeSpec.qualifiedName.removePrefix("Referenced.")
            }
            else -> {
                attributeSpec.qualifiedName
            }
        }
    }

}
