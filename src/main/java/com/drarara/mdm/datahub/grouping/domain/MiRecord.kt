/*
 * Holds one master record's grouping state as an immutable value: the golden group it was matched
 * into, the golden group a user confirmed, its suggestion and its exclusion group. Each
 * with-method returns a copy that fills one group's fields from a refined match subgroup, so
 * callers must keep the returned instance. The companion functions compare two records to tell
 * whether a user joined them or split them apart.
 */
package com.drarara.mdm.datahub.grouping.domain

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.dups.ConfidenceScoreType
import com.drarara.mdm.datahub.dups.ExclusionGroupId
import com.drarara.mdm.datahub.dups.MasterConfirmationStatus
import com.drarara.mdm.datahub.dups.SuggestionId
import com.drarara.mdm.datahub.grouping.refiner.RefinedMatchGroup
import java.util.Date

/**
 * Master user decision state, consolidates the final user decisions.
 */
data class MiRecord(
    override val id: FuzzyMatchedMasterRecordId,
    val creationDate: Date,
    val goldenId: FuzzyMatchedGoldenRecordId? = null,
    val goldenConfidenceScore: Int? = null,
    val goldenConfidenceScoreType: ConfidenceScoreType? = null,
    override val confirmedGoldenId: FuzzyMatchedGoldenRecordId? = null,
    val suggestionId: SuggestionId? = null,
    val suggestionMastersCount: Int? = null,
    val suggestionConfidenceScore: Int? = null,
    val suggestionConfidenceScoreType: ConfidenceScoreType? = null,
    override val exclusionGroupId: ExclusionGroupId? = null
) : MasterUserDecisionRecord {

    /**
     * The MI Confirmation status computed from [goldenId] and [confirmedGoldenId]
     */
    val confirmationStatus: MasterConfirmationStatus
        get() = MasterConfirmationStatus.fromGoldenIdAndConfirmed(goldenId, confirmedGoldenId)

    /**
     * Returns a copy in which only confirmedGoldenId changes; the golden and suggestion fields
     * keep their current values.
     */
    fun withConfirmedGroup(
        confirmedGoldenId: FuzzyMatchedGoldenRecordId,
        suggestionGroup: RefinedMatchGroup.SubGroup
    ): MiRecord {
        return copy(confirmedGoldenId = confirmedGoldenId)
    }

    fun withGoldenGroup(
        goldenId: FuzzyMatchedGoldenRecordId,
        goldenGroup: RefinedMatchGroup.SubGroup
    ): MiRecord {
        // A subgroup without a confidence score gives null for both the score and its type, which
        // clears any earlier golden score on the copy.
        val score = goldenGroup.confidenceScore
        return copy(
            goldenId = goldenId,
            goldenConfidenceScore = score?.score,
            goldenConfidenceScoreType = score?.type
        )
    }

    fun withSuggestionGroup(
        suggestionId: SuggestionId,
        suggestionGroup: RefinedMatchGroup.SubGroup
    ): MiRecord {
        // The subgroup's size is recorded, so a suggestion over masters A, B and C gives
        // suggestionMastersCount 3; the score and its type follow the same null rule as the golden
        // group.
        val score = suggestionGroup.confidenceScore
        return copy(
            suggestionId = suggestionId,
            suggestionMastersCount = suggestionGroup.masterIds.size,
            suggestionConfidenceScore = score?.score,
            suggestionConfidenceScoreType = score?.type
        )
    }

    companion object {
        /**
         * [mi1] & [mi2] are user confirmed together if they share the same [confirmedGoldenId].
         */
        fun isUserConfirmed(mi1: MiRecord, mi2: MiRecord): Boolean {
            // Both ids must be non-null, because otherwise two unconfirmed records would compare
            // equal (null == null) and count as confirmed together.
            return mi1.confirmedGoldenId != null
                    && mi2.confirmedGoldenId != null
                    && mi1.confirmedGoldenId == mi2.confirmedGoldenId
        }

        /**
         * [mi1] & [mi2] are user split if they have the same [exclusionGroupId] &
         * different [confirmedGoldenId].
         */
        fun isUserSplit(mi1: MiRecord, mi2: MiRecord): Boolean {
            // A split needs two different confirmed golden ids inside one shared, non-null
            // exclusion group; records in different exclusion groups, or with any of these ids
            // null, are never a split.
            return mi1.confirmedGoldenId != null
                    && mi2.confirmedGoldenId != null
                    && mi1.confirmedGoldenId != mi2.confirmedGoldenId
                    && mi1.exclusionGroupId != null
                    && mi2.exclusionGroupId != null
                    && mi2.exclusionGroupId == mi1.exclusionGroupId
        }
    }
}
