package com.drarara.mdm.datahub.grouping.decision

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.grouping.domain.MiRecord
import com.drarara.mdm.runtime.model.logical.AutoConfirmPolicy
import com.drarara.mdm.runtime.model.logical.MergePolicy
import org.slf4j.LoggerFactory

/**
 * Turns a group's records and score into a decision using the merge and auto-confirm policy
 * thresholds.
 */
class DefaultMatchGroupSystemDecisionComputer(
    val mergePolicy: MergePolicy,
    val autoConfirmPolicy: AutoConfirmPolicy
) : MatchGroupSystemDecisionComputer {

    private val logger = LoggerFactory.getLogger(this.javaClass)

    /**
     * Rules are tried in order and the first match wins, so a group fitting several SUGGEST rules
     * is judged by the earliest threshold only. Every comparison is inclusive: a score equal to a
     * threshold counts as below it.
     */
    override fun computeDecision(miRecords: Collection<MiRecord>, confidenceScore: Int): MatchGroupSystemDecision {

        // We have below decision rules, with constraints in order:
        // 1. get [total golden] and [new masters] count in [miRecords]
        //
        // 1. if [confidenceScore] <= [mergeThresholdNewGroup] and [total golden]==0
        //    this is a merge of masters only between them.
        //    we want to make a SUGGEST
        //    decision SUGGEST
        //
        // 2. get [unconfirmed golden], [confirmed golden]
        //
        // 2. if [confidenceScore] <= [mergeThresholdMergingUnconfirmed] and [unconfirmed golden] >= 2
        //    this is a merge of unconfirmed golden records
        //    we want to cpnfirm a user choice
        //    decision SUGGEST
        //
        // 3. if [confidenceScore] <= [mergeThresholdMergingConfirmed] and [confirmed golden] >= 2
        //    this is a merge of 2+ confirmed golden records
        //    we want to cpnfirm a user choice
        //    decision SUGGEST
        //
        // 4. if [confidenceScore] <= [mergeThresholdMergingConfirmedWithUnconfirmed]
        //      and [total golden] >= 2
        //      and [unconfirmed golden] >= 1
        //      and [confirmed golden] >= 1
        //    this is a merge of at least 1 unconfirmed golden record with 1+ confirmed records
        //    we want to confirm user choice
        //    decision SUGGEST
        //
        // 5. if [confidenceScore] <= [mergeThresholdMergingConfirmedWithNewMasters]
        //      [confirmed golden] >= 1
        //      and [new masters] >= 1
        //    this is a partial merge of mastes with confirmed golden records
        //    we want to confirm user choice
        //    decision SUGGEST
        //
        // 5. if [confidenceScore] <= [mergeThresholdMergingUnconfirmedWithNewMasters]
        //      [unconfirmed golden] >= 1
        //      and [new masters] >= 1
        //    this is a partial merge of mastes with unconfirmed golden records
        //    we want to confirm user choice
        //    decision SUGGEST
        //
        // 5. if this group [has split] and [confidenceScore] <= [mergeThresholdRemergingPreviouslySplit]
        //    this group was split and is not accepted to be auto or suggested merged
        //    we want to confirm user choice
        //    decision SUGGEST
        //
        // 7. if group fit NO requirement for SUGGEST
        //    and [confidenceScore] <= [autoConfirmThreshold]
        //    we merge the golden records without confirming them
        //    decision:  MERGE_GOLDEN
        //
        // 8. if group fit NO requirement for SUGGEST
        //    and [confidenceScore] > [autoConfirmThreshold]
        //    we autoconfirm the merge of golden records
        //    decision:  AUTO_CONFIRM_GOLDEN


        val mastersCount = miRecords.size
        // A record with no goldenId is a new master. A record with a goldenId is a master already
        // attached to that golden.
        val newMastersCount = miRecords.count { it.goldenId==null  }
        // Keyed by distinct goldenId, so several masters of one golden count once. Example: A(G1),
        // B(G1), C(G2), D(null) gives keys G1 and G2, so allGoldenCount is 2 and newMastersCount
        // is 1.
        val allGoldenIdsWithMasters = miRecords
            .filter { it.goldenId !=null }
            .groupBy { it.goldenId!! }
        val allGoldenCount = allGoldenIdsWithMasters.keys.count()
        // The two counts always add up to allGoldenCount, because each golden is counted exactly
        // once as one or the other.
        val (confirmedGoldenCount, unconfirmedGoldenCount) =
            computeConfirmedAndUnconfirmedCount(allGoldenIdsWithMasters)

        logger.trace("computeDecision for miRecords: {}, confidenceScore: {}, mastersCount: {}, newMastersCount: {}," +
                "  allGoldenCount: {}, confirmedGoldenCount: {}, allGoldenCount: {}",
            miRecords, confidenceScore, mastersCount, newMastersCount, allGoldenCount, confirmedGoldenCount, allGoldenCount)


        // True when no record has a goldenId. This also holds for an empty collection, since 0 ==
        // 0.
        if (confidenceScore <= mergePolicy.mergeThresholdNewGroup
            && (mastersCount==newMastersCount)) {
            logger.debug("Decision: SUGGEST for miRecords:{} because confidenceScore:{} <= mergeThresholdNewGroup: {}",
                miRecords,
                confidenceScore,
                mergePolicy.mergeThresholdNewGroup)
            return MatchGroupSystemDecision.SUGGEST
        } else if (confidenceScore <= mergePolicy.mergeThresholdMergingUnconfirmed
            && unconfirmedGoldenCount>=2 ) {
            logger.debug("Decision: SUGGEST for miRecords:{} because confidenceScore:{} <= mergeThresholdMergingUnconfirmed: {}",
                miRecords,
                confidenceScore,
                mergePolicy.mergeThresholdMergingUnconfirmed)
            return MatchGroupSystemDecision.SUGGEST
        } else if (confidenceScore <= mergePolicy.mergeThresholdMergingConfirmed
            && confirmedGoldenCount >=2) {
            logger.debug("Decision: SUGGEST for miRecords:{} because confidenceScore:{} <= mergeThresholdMergingConfirmed: {}",
                miRecords,
                confidenceScore,
                mergePolicy.mergeThresholdMergingConfirmed)
            return MatchGroupSystemDecision.SUGGEST
        } else if (confidenceScore <= mergePolicy.mergeThresholdMergingConfirmedWithUnconfirmed
            && allGoldenCount >=2
            && unconfirmedGoldenCount >=1
            && confirmedGoldenCount >=1) {
            logger.debug("Decision: SUGGEST for miRecords:{} because confidenceScore:{} <= mergeThresholdMergingConfirmedWithUnconfirmed: {}",
                miRecords,
                confidenceScore,
                mergePolicy.mergeThresholdMergingConfirmedWithUnconfirmed)
            return MatchGroupSystemDecision.SUGGEST
        } else if (confidenceScore <= mergePolicy.mergeThresholdMergingConfirmedWithNewMasters
            && confirmedGoldenCount >=1
            && newMastersCount >=1
        ) {
            logger.debug("Decision: SUGGEST for miRecords:{} because confidenceScore:{} <= mergeThresholdMergingConfirmedWithNewMasters: {}",
                miRecords,
                confidenceScore,
                mergePolicy.mergeThresholdMergingConfirmedWithNewMasters)
            return MatchGroupSystemDecision.SUGGEST
        } else if (confidenceScore <= mergePolicy.mergeThresholdMergingUnconfirmedWithNewMasters
            && unconfirmedGoldenCount >=1
            && newMastersCount >=1
        ) {
            logger.debug("Decision: SUGGEST for miRecords:{} because confidenceScore:{} <= mergeThresholdMergingUnconfirmedWithNewMasters: {}",
                miRecords,
                confidenceScore,
                mergePolicy.mergeThresholdMergingUnconfirmedWithNewMasters)
            return MatchGroupSystemDecision.SUGGEST
        } else if (confidenceScore <= mergePolicy.mergeThresholdRemergingPreviouslySplit
            && isContainingSplit(miRecords)
        ) {
            logger.debug("Decision: SUGGEST for miRecords:{} because confidenceScore:{} <= mergeThresholdRemergingPreviouslySplit: {}",
                miRecords,
                confidenceScore,
                mergePolicy.mergeThresholdRemergingPreviouslySplit)
            return MatchGroupSystemDecision.SUGGEST
        } else if (confidenceScore <= autoConfirmPolicy.autoConfirmThreshold) {
            logger.debug(
                "Decision: MERGE_GOLDEN for miRecords:{} because NO SUGGEST condition matched and confidenceScore:{} <= autoConfirmThreshold: " +
                        "{}",
                miRecords, confidenceScore, autoConfirmPolicy.autoConfirmThreshold
            )
            return MatchGroupSystemDecision.MERGE_GOLDEN
        } else {
            logger.debug(
                "Decision: AUTO_CONFIRM_GOLDEN for miRecords:{} because NO SUGGEST condition matched and confidenceScore:{} > autoConfirmThreshold: " +
                        "{}",
                miRecords, confidenceScore, autoConfirmPolicy.autoConfirmThreshold
            )
            return MatchGroupSystemDecision.AUTO_CONFIRM_GOLDEN
        }
    }

    /**
     * Returns (confirmed, unconfirmed). A golden counts as confirmed if any one of its masters has
     * confirmedGoldenId equal to that golden's id. Example: G1 with masters (confirmed=G1,
     * confirmed=null) is confirmed. G2 with masters whose confirmed ids are all null or different
     * is unconfirmed.
     */
    private fun computeConfirmedAndUnconfirmedCount(allGoldenIdsWithMasters: Map<FuzzyMatchedGoldenRecordId, List<MiRecord>>): Pair<Int, Int> {
        var confirmedGoldenCount=0
        var unconfirmedGoldenCount=0
        allGoldenIdsWithMasters.forEach { (goldenId, masters) ->
            val isConfirmed = masters.any { it.confirmedGoldenId == goldenId }
            if (isConfirmed) {
                confirmedGoldenCount++
            } else {
                unconfirmedGoldenCount++;
            }
        }
        return Pair(confirmedGoldenCount, unconfirmedGoldenCount)
    }


    // if no "exclusion group" exists in the MiRecord
    // nothing to check, returns false
    // else check that every exclusion group spans at least two distinct confirmed golden records
    // if yes, returns true else false
    private fun isContainingSplit(miRecords: Collection<MiRecord>): Boolean {
        // Records without an exclusionGroupId don't affect the result.
        val miWithSplitGroups = miRecords.filter { it.exclusionGroupId != null }
        if (miWithSplitGroups.isNotEmpty()) {
            // The key is never null here, because of the filter above.
            val groups = miWithSplitGroups.groupBy { it.exclusionGroupId }
            groups.forEach { (_, miRecordsInSplitGroups)->
                // an exclusion group with fewer than two distinct confirmed golden ids is not a split
                val confirmedIds=miRecordsInSplitGroups.mapNotNull { it.confirmedGoldenId }
                if(confirmedIds.distinct().size<2) {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun toString(): String {
        return "DefaultMatchGroupSystemDecisionComputer(mergePolicy=$mergePolicy, autoConfirmPolicy=$autoConfirmPolicy)"
    }

}
