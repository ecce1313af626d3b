/*
 * Models the possible ways a column of the consolidation query gets its value, as a sealed
 * hierarchy of immutable data variants. Each variant holds only the expression strings it needs,
 * so code matching on it with `when` can cover every case exhaustively.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

/**
 * Describes the consolidation to be applied on the consolidation query.
 */
sealed class ColumnSource {

    data class SemqlLiteral(
        val literal: String
    ) : ColumnSource()

    data class PassThroughSourceAttribute(
        val sourceAttributeName: String
    ) : ColumnSource()

    /**
     * Alongside the value and its ranking expression, this variant alone also carries a nulls
     * strategy.
     */
    data class FirstValueConsolidation(
        val sourceValueExpression: String,
        val rankingSemQLExpression: String,
        val nullsStrategy: NullsStrategy
    ) : ColumnSource()

    data class MaxValueConsolidation(
        val sourceValueExpression: String,
        val rankingSemQLExpression: String
    ) : ColumnSource()

    data class MinValueConsolidation(
        val sourceValueExpression: String,
        val rankingSemQLExpression: String
    ) : ColumnSource()

    /**
     * Count and sum need no ranking, so they hold only the value expression.
     */
    data class CountValueConsolidation(
        val sourceValueExpression: String
    ) : ColumnSource()

    /**
     * The frequency and pre-wrapping expressions default to the source value expression.
     */
    data class MostFrequentValueConsolidation(
        val sourceValueExpression: String,
        val sourceExpressionForFrequency: String = sourceValueExpression,
        val sourceExpressionBeforeWrapping: String = sourceValueExpression,
    ) : ColumnSource()

    data class SumValueConsolidation(
        val sourceValueExpression: String
    ) : ColumnSource()

    /**
     * A singleton because it takes no input; the status attribute name is a fixed constant.
     */
    object ConfirmationStatusConsolidation : ColumnSource() {
        val sourceConfirmationStatusAttribute = "ConfirmationStatus"
    }

}
