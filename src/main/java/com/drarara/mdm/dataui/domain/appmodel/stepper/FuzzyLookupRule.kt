/*
 * Holds a fuzzy lookup rule for the stepper layer as a data class, copied field by field from the
 * runtime logical rule of the same name. Sort expression, binning condition and minimum score may
 * be null, while the lookup score expression is required.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule as LogicalFuzzyLookupRule
import kotlin.jvm.JvmStatic

data class FuzzyLookupRule(
   val entityName: EntityName,
   val referencedEntityName: EntityName,
   val name: String,
   val sortExpression: String?,
   val binningCondition: String?,
   val lookupScoreExpression: String,
   val minScore: Int?
) {
   companion object {
      /**
       * JvmStatic makes from a static method on the class, so Java callers can write
       * FuzzyLookupRule.from(rule) instead of going through Companion.
       */
      @JvmStatic
      fun from(logicalFuzzyLookupRule: LogicalFuzzyLookupRule): FuzzyLookupRule {
         return FuzzyLookupRule(
            logicalFuzzyLookupRule.entityName,
            logicalFuzzyLookupRule.referencedEntityName,
            logicalFuzzyLookupRule.name,
            logicalFuzzyLookupRule.sortExpression,
            logicalFuzzyLookupRule.binningCondition,
            logicalFuzzyLookupRule.lookupScoreExpression,
            logicalFuzzyLookupRule.minScore
         )
      }
   }
}
