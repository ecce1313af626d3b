/*
 * Extracts the pairs of entity name and view-attribute name referenced by a parsed SemQL
 * expression. The public method first rejects results that carry parse errors. It then passes each
 * parsed attribute through a recursive qualifier and drops attributes that are not view
 * attributes.
 */
package com.drarara.mdm.dataui.infra.doc

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression
import com.drarara.platform.language.semql.parsing.ParsingResult
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression

object SemQLAttributeUtils {

    fun <T> collectEntityViewAttributeNames(parsingResult: ParsingResult<T>): Set<Pair<EntityName, String>> {
        // Throws IllegalArgumentException quoting the parsed text when parsing reported errors, so
        // callers never receive a partial set.
        require(!parsingResult.hasErrors()) {
            "Unable to parse expression [${parsingResult.parsedText}]"
        }
        // toSet collapses duplicates, so an attribute referenced several times appears once.
        return parsingResult.attributes.values.mapNotNull(::qualifyViewAttribute).toSet()
    }

    /**
     * A multi-attribute expression resolves only through its firstNonNullAttr, so its other
     * members contribute nothing; any other kind of expression yields null and is skipped.
     */
    private fun qualifyViewAttribute(semQLAttr: SemQLAttributeExpression): Pair<EntityName, String>? = when (semQLAttr) {
        is MultiSemQLAttributeExpression -> qualifyViewAttribute(semQLAttr.firstNonNullAttr)
        is SemQLDataAccessViewAttributeExpression -> semQLAttr.view.entityName to semQLAttr.viewAttribute.name
        else -> null
    }
}
