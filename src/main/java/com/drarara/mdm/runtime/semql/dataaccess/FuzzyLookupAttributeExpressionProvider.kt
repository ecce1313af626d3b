/*
 * Supplies the attribute tree for a fuzzy lookup expression, whose roots are the two aliases
 * Record and Referenced. A child request is routed by the alias at the head of the expression's
 * parent chain to either the record-side or the referenced-side data-access provider, both limited
 * to public attributes. Children returned by either provider are re-parented under the requested
 * expression, so each listed path stays anchored to its alias.
 */
package com.drarara.mdm.runtime.semql.dataaccess

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.platform.language.semql.parsing.attributes.AliasSemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider
import com.drarara.platform.language.semql.parsing.attributes.ReParentingSemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper

/**
 * Attribute provider used for Fuzzy Lookup. Attributes for the two parts of the SemQL expression are provided here.
 */
class FuzzyLookupAttributeExpressionProvider(dataAccessModel: IDataAccessModel,
                                             recordEntityView: IView,
                                             referencedEntityView: IView) : BaseSemQLAttrExpressionProvider() {

    /**
     * The prefix checks compare the first parent expression against these two alias instances with
     * ==.
     */
    companion object {
        const val RECORD_ALIAS_NAME = "Record"
        const val REFERENCED_ALIAS_NAME = "Referenced"
        private val RECORD_ALIAS = AliasSemQLAttributeExpression(RECORD_ALIAS_NAME)
        private val REFERENCED_ALIAS = AliasSemQLAttributeExpression(REFERENCED_ALIAS_NAME)
    }

    // To-many paths are not exposed on the record side
    private val recordAttributeProvider: SemQLAttributeExpressionProvider =
            SemQLAttributeExpressionProviders.filteredAttributeProvider(SemQLDataAccessAttrExpressionProvider(dataAccessModel, recordEntityView, SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly())
            ) { input -> input.attributeType != AttributeExpressionType.TO_MANY_PATH }
    private val referencedAttributeProvider: SemQLAttributeExpressionProvider =
            SemQLDataAccessAttrExpressionProvider(dataAccessModel, referencedEntityView, SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly())

    /**
     * A null argument asks for the roots. Otherwise the expression is unwrapped before delegating,
     * so asking for the Record alias itself passes null and lists the record view's top-level
     * attributes.
     */
    override fun doListChildren(pAttr: SemQLAttributeExpression?): List<SemQLAttributeExpression> {
        if (pAttr != null) {
            val list: Collection<SemQLAttributeExpression> =
                    when {
                        // The record provider is filtered, so to-many paths never appear under
                        // Record.
                        hasRecordPrefix(pAttr)    -> recordAttributeProvider.listChildren(pAttr.wrapped)
                        hasReferencedPrefix(pAttr) -> referencedAttributeProvider.listChildren(pAttr.wrapped)
                        else                       -> listOf()
                    }
            // Any expression not rooted at either alias yields an empty list.
            return list.reParent(pAttr)
        } else {
            return mutableListOf(REFERENCED_ALIAS, RECORD_ALIAS)
        }
    }

    /**
     * An empty parent chain gives null from firstOrNull, which does not match, so the result is
     * false.
     */
    private fun hasRecordPrefix(expression: SemQLAttributeExpression): Boolean = expression.parentExpressionsList.firstOrNull() == RECORD_ALIAS

    private fun hasReferencedPrefix(expression: SemQLAttributeExpression): Boolean = expression.parentExpressionsList.firstOrNull() == REFERENCED_ALIAS

    /**
     * Callers under an alias must pass an alias or a wrapper; any other expression type throws.
     */
    private val SemQLAttributeExpression.wrapped: SemQLAttributeExpression?
        get() =
            when (this) {
                is AliasSemQLAttributeExpression          -> null
                is SemQLAttributeExpressionWrapper -> this.wrappedAttribute
                else                                      -> throw RuntimeException("Not supported")
            }

    /**
     * Wraps every child with newParent as its parent; for example, children listed for Record come
     * back parented by Record.
     */
    private fun Iterable<SemQLAttributeExpression>.reParent(newParent: SemQLAttributeExpression): List<SemQLAttributeExpression> {
        return this.map { attr -> ReParentingSemQLAttributeExpression(
                newParent, attr) }
    }
}
