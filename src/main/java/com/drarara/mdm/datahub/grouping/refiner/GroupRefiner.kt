package com.drarara.mdm.datahub.grouping.refiner

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.grouping.confscore.ConfidenceScoreComputer
import com.drarara.mdm.datahub.grouping.confscore.MatchGroup
import com.drarara.mdm.datahub.grouping.confscore.TypedConfidenceScore
import com.drarara.mdm.datahub.grouping.confscore.toMatchGroup
import com.drarara.mdm.datahub.grouping.decision.MatchGroupSystemDecision
import com.drarara.mdm.datahub.grouping.decision.MatchGroupSystemDecisionComputer
import com.drarara.mdm.datahub.grouping.domain.MasterIdPair
import com.drarara.mdm.datahub.grouping.domain.MiRecord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GroupRefiner(
    private val useIterativeGrouping: Boolean,
    private val confidenceScoreComputer: ConfidenceScoreComputer,
    private val systemMatchDecisionComputer: MatchGroupSystemDecisionComputer,
    private val goldenIdGenerator: GoldenIdGenerator,
    private val suggestionIdGenerator: SuggestionIdGenerator,
) {
    private val logger: Logger = LoggerFactory.getLogger(GroupRefiner::class.java)

    /**
     * First computes the final match group structure via [computeRefinedMatchGroup],
     * and derive its persistence changes via [computeMiChanges]
     */
    fun refineGroup(matchGroupData: MatchGroupData): List<MiRecord> {
        try {
            logger.debug("Processing raw group {}", matchGroupData)
            val refinedMatchGroup = computeRefinedMatchGroup(matchGroupData)
            logger.debug("Final RefinedMatchGroup {} ", refinedMatchGroup)
            val changes = computeMiChanges(
                refinedMatchGroup,
                matchGroupData.miRecordsById.values,
                goldenIdGenerator,
                suggestionIdGenerator,
            )
            logger.debug("Final MiRecords: {} ", changes)
            return changes
        } catch (e: RuntimeException) {
            // Only RuntimeExceptions are wrapped. The message adds the input and the computers'
            // string forms so a failing group can be reproduced.
            throw RuntimeException(
                """
                Refine Group Failed.
                matchGroupData: $matchGroupData
                useIterativeGrouping: $useIterativeGrouping
                confidenceScoreComputer: $confidenceScoreComputer
                systemMatchDecisionComputer: $systemMatchDecisionComputer
                """.trimIndent(),
                e,
            )
        }
    }

    /**
     * The core algorithm for computing the target match groups structure.
     */
    private fun computeRefinedMatchGroup(initialMatchGroupData: MatchGroupData): RefinedMatchGroup {
        // Pair scores, confirmed pairs and split pairs are read from this full group at every
        // threshold. Each pass filters it by score.
        val initialMatchGroup = initialMatchGroupData.toMatchGroup()
        val miRecordsById = initialMatchGroupData.miRecordsById
        // The starting layout is one set per existing golden id, plus one singleton per record
        // with no golden id. Every record is in exactly one set.
        val initialState = computeInitialState(initialMatchGroupData.toMatchGroup(), miRecordsById)
        if (useIterativeGrouping) {
            // Computed the score for each fuzzy match we have (sorted from the highest to the lowest)
            val scoresDesc =
                initialMatchGroup.directMatchPairs.values
                    .map { it.toInt() }
                    .toSet()
                    .sortedDescending()
            val persistedGroups = initialMatchGroupData.persistedGroupsForIterativeScoring()
            // Pairs lying within a persisted group are kept at every threshold, whatever their
            // score. Those groups can then re-form from the first pass rather than waiting for
            // their lowest pair's score.
            val directMatchesToAlwaysKeep = initialMatchGroup.directMatchPairs.keys
                .filter { pair -> persistedGroups.any { groupIds -> pair.isBetweenSomeOf(groupIds) } }
                .toSet()

            /*
                 grouping by increasing confidence score (decreasing fuzzy match threshold)
                 for instance if scores are [97, 95, 90] starting from 97 we have:
                 Iteration 1 with score 97 => group D2/D2 and (D3 and D6) together
                 Iteration 2 with score 95 => group D2 and D4 with D2/D2 and (D3 and D6)
                 Iteration 3 with score 90 => group D7 and D8 together
            */
            var currentRefinedMatchGroup = initialState.refinedMatchGroup
            var currentGroupsLayout = initialState.groupLayout
            // Thresholds only go down and each merge starts from the current layout, so groups
            // formed at a higher score stay together in later passes. Scores [97, 95, 95, 90]
            // become the distinct thresholds [97, 95, 90], so there are three passes. With no
            // direct match pairs there is no pass, and the initial state is returned unchanged.
            scoresDesc.forEachIndexed { index, matchScore ->
                // keep only the pair with the score equal or higher to the iteration score
                val matchGroupForScore = initialMatchGroup.withSystemMatchScoreEqualOrAboveKeeping(matchScore, directMatchesToAlwaysKeep)
                logger.debug("Grouping Iteration {} for matchScore: {}. \n    matchGroupForScore: {}\n    currentRefinedMatchGroup: {}", index + 1, matchScore, matchGroupForScore, currentRefinedMatchGroup)
                // we update the group layout
                currentGroupsLayout =
                    currentGroupsLayout.transitivelyMergeGroups(
                        masterIdPairsForTransitiveGroupMerge(matchGroupForScore),
                    )
                // we derive the new RefinedMatchGroup for next iteration
                currentRefinedMatchGroup = currentGroupsLayout.updateRefinedMatchGroupWithNewGroupLayout(
                    matchGroupForScore,
                    currentRefinedMatchGroup,
                    miRecordsById
                )
            }
            // The result reflects the layout after the lowest threshold, which includes every
            // merge made in earlier passes.
            return currentRefinedMatchGroup
        } else {
            /*
                In this simple mode, all is computed at once. New groups are formed by doing a transitive closure of all
                pairs. Note that an initial group G1=[D1-D2] and [D2-D3] computed as a fuzzy match will lead to a transitively
                grouped G1=[D1-D2-D3].
             */
            val finalGroupLayout =
                initialState.groupLayout.transitivelyMergeGroups(
                    masterIdPairsForTransitiveGroupMerge(initialMatchGroup)
                )
            // This single pass uses all pairs at once, so, unlike the iterative mode, grouping
            // does not depend on score order.
            return finalGroupLayout.updateRefinedMatchGroupWithNewGroupLayout(
                initialMatchGroup,
                initialState.refinedMatchGroup,
                miRecordsById
            )
        }
    }

    private fun masterIdPairsForTransitiveGroupMerge(matchGroup: MatchGroup): Set<MasterIdPair> {
        // Split pairs are subtracted last, so a pair that is both user-confirmed and user-split is
        // never used for merging.
        return (matchGroup.directMatchPairs.keys + matchGroup.userConfirmedPairs) - matchGroup.userSplitPairs
    }

    /**
     * Updates the refinement to the new group layout by:
     * 1. Computing the confidence score and system decision for each new group
     * 2. Computing the new status as the highest of the previous status, if any,
     * and the current system decision.
     */
    private fun Set<Set<FuzzyMatchedMasterRecordId>>.updateRefinedMatchGroupWithNewGroupLayout(
        matchGroup: MatchGroup,
        previousGroupRefinement: RefinedMatchGroup,
        miRecordsById: Map<FuzzyMatchedMasterRecordId, MiRecord>
    ): RefinedMatchGroup {
        // A previous type is combined with maxOf, which compares SubGroupType by declaration
        // order. A layout that already had a type therefore never gets a lower one from a new
        // system decision.
        return this.map { masterIds ->
            val subMatchGroup = matchGroup.subGroup(masterIds)
            // Singletons get no confidence score and are always GOLDEN, without calling either
            // computer.
            val (confidenceScore: TypedConfidenceScore?, systemGroupType: RefinedMatchGroup.SubGroupType) =
                if (subMatchGroup.isSingleton()) {
                    null to RefinedMatchGroup.SubGroupType.GOLDEN
                } else {
                    val confidenceScore = confidenceScoreComputer.computeConfidenceScore(subMatchGroup)
                    val systemGroupType =
                        systemMatchDecisionComputer.computeDecision(
                            subMatchGroup.masterIds.map { miRecordsById.getValue(it) },
                            confidenceScore.score,
                        ).let { decision ->
                            when (decision) {
                                // This `when` is an exhaustive expression over the enum, so a new
                                // decision value will not compile until it is mapped here.
                                MatchGroupSystemDecision.AUTO_CONFIRM_GOLDEN -> RefinedMatchGroup.SubGroupType.CONFIRMED
                                MatchGroupSystemDecision.MERGE_GOLDEN -> RefinedMatchGroup.SubGroupType.GOLDEN
                                MatchGroupSystemDecision.SUGGEST -> RefinedMatchGroup.SubGroupType.SUGGESTION
                            }
                        }
                    confidenceScore to systemGroupType
                }
            (previousGroupRefinement.getGroupType(masterIds)
                ?.let { previousGroupType ->
                    maxOf(previousGroupType, systemGroupType)
                } ?: systemGroupType)
                .let { computedGroupType ->
                    RefinedMatchGroup.SubGroup(masterIds, confidenceScore, computedGroupType)
                }
        }
            .let { subgroups ->
                previousGroupRefinement.refineWithNewSubGroups(subgroups)
            }
    }

    private data class InitialState(
        val groupLayout: Set<Set<FuzzyMatchedMasterRecordId>>,
        val refinedMatchGroup: RefinedMatchGroup
    )

    /**
     * Computes an initial state to apply the grouping algorithm
     */
    private fun computeInitialState(matchGroup: MatchGroup, miRecords: Map<FuzzyMatchedMasterRecordId, MiRecord>): InitialState {
        // the existing golden grouped by golden Id
        val existingGolden =
            miRecords
                .values
                .filter { it.goldenId != null }
                .groupBy { it.goldenId }
                .map { (_, records) -> records.map { it.id }.toSet() }
                .toSet()
        // the golden for incoming only master records
        val goldenFromNewMaster =
            miRecords.values.filter { it.goldenId == null }.map { setOf(it.id) }.toSet()
        // all the golden including the one simply imported or existing
        val allInitialGolden = existingGolden + goldenFromNewMaster

        // the confirmed groups have a MiRecord with a CONFIRMED_GOLDEN_ID
        val confirmedSubGroups =
            miRecords.values.filter {
                // all MiRecords with a confirmed Golden Id
                it.confirmedGoldenId != null
            }.groupBy { it.confirmedGoldenId }
                .map { (_, records) ->
                    val masterIds = records.map { it.id }.toSet()
                    val subMatchGroup = matchGroup.subGroup(masterIds)
                    RefinedMatchGroup.SubGroup(
                        masterIds,
                        computeConfidenceScore(subMatchGroup),
                        RefinedMatchGroup.SubGroupType.CONFIRMED,
                    )
                }
        /**
         * A golden set is left out of the GOLDEN subgroups only when it is identical to a
         * confirmed set. This prevents the same set from being listed twice.
         */
        val confirmedGroupsIds = confirmedSubGroups.map { it.masterIds }.toSet()
        val nonConfirmedGoldenSubGroups =
            (allInitialGolden - confirmedGroupsIds).map { golden ->
                val subMatchGroup = matchGroup.subGroup(golden)
                RefinedMatchGroup.SubGroup(
                    golden,
                    computeConfidenceScore(subMatchGroup),
                    RefinedMatchGroup.SubGroupType.GOLDEN,
                )
            }
        /**
         * The layout is built from golden ids only. Confirmed groups appear in the refinement but
         * do not shape the starting layout.
         */
        return InitialState(
            groupLayout = allInitialGolden,
            refinedMatchGroup =
            RefinedMatchGroup(
                confirmedSubGroups + nonConfirmedGoldenSubGroups,
            ),
        )
    }

    /**
     * Singletons have no confidence score. Returning null avoids calling the computer for a group
     * with no pairs.
     */
    private fun computeConfidenceScore(matchGroup: MatchGroup): TypedConfidenceScore? {
        return if (matchGroup.isSingleton()) {
            null
        } else {
            confidenceScoreComputer.computeConfidenceScore(matchGroup)
        }
    }
}
