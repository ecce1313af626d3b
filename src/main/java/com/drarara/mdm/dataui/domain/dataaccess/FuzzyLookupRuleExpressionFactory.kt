/*
 * Turns an already rewritten fuzzy lookup rule into the expression sets and filter conditions a
 * lookup query needs, and turns each record's values into bind parameters for those expressions.
 * The binding-name-to-expression map ties both sides together. Its expressions are what gets
 * fetched from the current record, and the same expressions are then read back from that record's
 * DataMap to fill each binding. A missing sort expression gives an empty set, and a missing
 * binning condition gives TRUE.
 */
package com.drarara.mdm.dataui.domain.dataaccess

import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.dataui.domain.appmodel.stepper.FuzzyLookupRule
import com.drarara.mdm.runtime.model.common.LogicalDataType
import com.drarara.mdm.runtime.model.common.TypedData

class FuzzyLookupRuleExpressionFactory(
    private val rewrittenFuzzyLookupRule: FuzzyLookupRule,
    private val recordBindingNameExpressionMapping: Map<String,String>,
    private val bindingDataTypes: Map<String, LogicalDataType>
) {

    /**
     * Only the map's values, the record-side expressions, are needed here.
     * resolveBindingFromDataMap later reads the record's DataMap under these same expressions.
     */
    fun currentRecordExpressionsForBindingsResolution(): ExpressionSet {
        return ExpressionSet.from(recordBindingNameExpressionMapping.values)
    }

    fun createSortExpression(): ExpressionSet {
        return rewrittenFuzzyLookupRule.sortExpression?.let { ExpressionSet.from(it) } ?: ExpressionSet.EMPTY_EXPRESSION_SET
    }

    fun createBinningCondition(): FilterCondition {
        return rewrittenFuzzyLookupRule.binningCondition?.let { FilterCondition.from(it) } ?: FilterCondition.TRUE
    }

    fun createLookupScoreExpression(): ExpressionSet {
        return ExpressionSet.from(rewrittenFuzzyLookupRule.lookupScoreExpression)
    }

    /**
     * For example, with score expression S and a null minScore, this yields "S >= :MIN_SCORE" with
     * MIN_SCORE bound to INTEGER 0.
     */
    fun createFuzzyLookupMinScoreCondition(): FilterCondition {
        return FilterCondition.from(
            "${createLookupScoreExpression().singleExpression()} >= :$MIN_SCORE_BINDING",
            mapOf(
                MIN_SCORE_BINDING to TypedData.create(
                    rewrittenFuzzyLookupRule.minScore ?: 0,
                    LogicalDataType.INTEGER
                )
            )
        )
    }

    /**
     * Each binding gets the record's value stored under its expression, with null as the default.
     * That value is typed from bindingDataTypes. A binding with no type entry passes a null type
     * to TypedData.create.
     */
    fun resolveBindingFromDataMap(recordDataMap: DataMap): Map<String, TypedData> {

        return recordBindingNameExpressionMapping.map { (bindingName, expression) ->
            bindingName to
                    TypedData.create(recordDataMap.get(expression, null), bindingDataTypes[bindingName])
        }.toMap(HashMap())

    }

    companion object {
        /**
         * The bind parameter name used only inside the minimum-score condition.
         */
        private const val MIN_SCORE_BINDING = "MIN_SCORE"

        @JvmStatic
        fun create(
            rewrittenFuzzyLookupRule: FuzzyLookupRule,
            recordBindingNameExpressionMapping: Map<String,String>,
            bindingDataTypes: Map<String, LogicalDataType>
        ): FuzzyLookupRuleExpressionFactory {
            return FuzzyLookupRuleExpressionFactory(
                rewrittenFuzzyLookupRule,
                recordBindingNameExpressionMapping,
                bindingDataTypes
            )
        }


    }

}
