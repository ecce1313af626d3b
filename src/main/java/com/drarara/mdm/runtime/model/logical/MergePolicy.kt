/*
 * Holds seven merge thresholds, one per matching situation. Each threshold is a score that must
 * lie between ALWAYS_MERGE_SCORE and NEVER_MERGE_SCORE, and init checks this so an out-of-range
 * value fails at construction. The companion factories build policies whose thresholds are all
 * equal, and isAlwaysMerge recognises the all-minimum policy through data-class equality.
 */
package com.drarara.mdm.runtime.model.logical

import com.drarara.commons.util.lang.Assert
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

data class MergePolicy(val mergeThresholdNewGroup: Int,
                       val mergeThresholdMergingUnconfirmed: Int,
                       val mergeThresholdMergingConfirmed: Int,
                       val mergeThresholdMergingConfirmedWithUnconfirmed: Int,
                       val mergeThresholdMergingUnconfirmedWithNewMasters: Int,
                       val mergeThresholdMergingConfirmedWithNewMasters: Int,
                       val mergeThresholdRemergingPreviouslySplit: Int) : Serializable {
    companion object {
        @JvmField
        val NEVER_MERGE_SCORE = 100
        @JvmField
        var ALWAYS_MERGE_SCORE = 0

        @JvmStatic
        fun assertValidMergeOrConfirmThreshold(score: Int)= score.also {
            Assert.assertArgumentCondition(ALWAYS_MERGE_SCORE <= score && score <= NEVER_MERGE_SCORE, "score should be in range [0..100]")
        }

        @JvmStatic
        fun alwaysMerge() = MergePolicy(ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE, ALWAYS_MERGE_SCORE)
        @JvmStatic
        fun alwaysSuggest() = MergePolicy(NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE, NEVER_MERGE_SCORE)

        /**
         * singleMergeThreshold(70) gives a policy whose seven thresholds are all 70, and that
         * value goes through the same init check.
         */
        @JvmStatic
        fun singleMergeThreshold(threshold: Int)= MergePolicy(
                threshold, threshold, threshold, threshold, threshold, threshold, threshold
        )
    }

    init {
        assertValidMergeOrConfirmThreshold(mergeThresholdNewGroup);
        assertValidMergeOrConfirmThreshold(mergeThresholdMergingUnconfirmed);
        assertValidMergeOrConfirmThreshold(mergeThresholdMergingConfirmed);
        assertValidMergeOrConfirmThreshold(mergeThresholdMergingConfirmedWithUnconfirmed);
        assertValidMergeOrConfirmThreshold(mergeThresholdMergingUnconfirmedWithNewMasters);
        assertValidMergeOrConfirmThreshold(mergeThresholdMergingConfirmedWithNewMasters);
        assertValidMergeOrConfirmThreshold(mergeThresholdRemergingPreviouslySplit);
    }

    /**
     * True only when all seven thresholds equal ALWAYS_MERGE_SCORE, since data-class equals
     * compares every constructor property.
     */
    fun isAlwaysMerge() = this == alwaysMerge()
}
