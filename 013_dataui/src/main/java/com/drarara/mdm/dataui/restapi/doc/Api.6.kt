package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

/**
 * The class-level inclusion rule covers only this class's own properties, so each nested class
 * below repeats it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {

    /**
     * A null documentation is left out of the JSON rather than written as null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Entity (
        private val name: String,
        private val label: MessageKey,
        private val documentation: MessageKey?
    ) {
        // Match rules, merging options and survivorship rules of an entity
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class MatchAndMerge (
            val matchRules: List<MatchRule>?,
            val merging: Merging?,
            val survivorshipRules: List<SurvivorshipRule>?
        ) {
            /**
             * A null documentation or matchOnExpression is left out of the output.
             * binningExpressions and condition are non-null, so they are always written, with an
             * empty list as [].
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class MatchRule (
                val name: String,
                val label: MessageKey,
                val score: Int,
                val documentation: MessageKey?,
                val matchOnExpression: SemQL?,
                val binningExpressions: List<SemQL>,
                val condition: SemQL
            )
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Merging (
                val useTransitiveMatchScore: Boolean,
                val useMultiIterationGrouping: Boolean,
                val autoConfirmThreshold: Int,
                val autoConfirmSingletons: Boolean,
                val policy: Policy
            ) {
                @JsonInclude(JsonInclude.Include.NON_NULL)
                data class Policy(
                    val mergeThresholdNewGroup: Int,
                    val mergeThresholdMergingUnconfirmed: Int,
                    val mergeThresholdMergingConfirmed: Int,
                    val mergeThresholdMergingConfirmedWithUnconfirmed: Int,
                    val mergeThresholdMergingUnconfirmedWithNewMasters: Int,
                    val mergeThresholdMergingConfirmedWithNewMasters: Int,
                    val mergeThresholdRemergingPreviouslySplit: Int
                )
            }
        }
    }


}
