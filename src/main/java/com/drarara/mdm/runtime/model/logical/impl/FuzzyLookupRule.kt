/*
 * Serializable value describing a fuzzy lookup rule from one entity to a referenced one; sort,
 * binning and minimum score may be null, the score expression may not.
 */
package com.drarara.mdm.runtime.model.logical.impl

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed
import java.io.Serializable

/**
 * Represents a fuzzy lookup rule of the model
 */
data class FuzzyLookupRule(
        val entityName: EntityName,
        val referencedEntityName: EntityName,
        val name: String,
        val sortExpression: String?,
        val binningCondition: String?,
        val lookupScoreExpression: String,
        val minScore: Int?
) : Serializable, IUniquelyNamed {
    override val uniqueName: String
        get() = this.name

    /**
     * Example: name "ByName" gives "FuzzyLookupRule.ByName".
     */
    override val prefixedUniqueName: String
        get() = "${PREFIX}.${this.name}"

    companion object {
        const val PREFIX = "FuzzyLookupRule"
    }
}
