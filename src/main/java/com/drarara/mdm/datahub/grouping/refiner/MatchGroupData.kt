/*
 * Collects one match group's MI records by id, the system match score for each master id pair, and
 * the pairs users confirmed or split. The companion factory builds it from MI and DU records.
 * Construction fails on an empty group or on any pair whose isBetweenSomeOf check against the
 * group's ids is false.
 */
package com.drarara.mdm.datahub.grouping.refiner

import com.google.common.base.Preconditions
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.grouping.domain.DuRecord
import com.drarara.mdm.datahub.grouping.domain.MasterIdPair
import com.drarara.mdm.datahub.grouping.domain.MiRecord
import com.drarara.mdm.datahub.grouping.domain.UserDecisionPairs

data class MatchGroupData(
    val miRecordsById: Map<FuzzyMatchedMasterRecordId, MiRecord>,
    val systemMatchPairs: Map<MasterIdPair, Int>,
    val userConfirmedPairs: Set<MasterIdPair>,
    val userSplitPairs: Set<MasterIdPair>
) {
    init {
        Preconditions.checkArgument(
            miRecordsById.isNotEmpty(),
            "Can't create empty MatchGroupData"
        )
        (systemMatchPairs.keys + userConfirmedPairs + userSplitPairs).forEach {
            Preconditions.checkArgument(
                it.isBetweenSomeOf(miRecordsById.keys),
                "MasterIdPairs should be between ids inside group."
            )
        }
    }

    fun masterIds() = miRecordsById.keys

    // Master ids already sharing a golden id, keeping only groups with more than one member
    fun persistedGroupsForIterativeScoring() = miRecordsById.values
        .asSequence()
        .filter { it.goldenId != null }
        .groupBy { it.goldenId!! }
        .values
        .map { it.map { miRecord -> miRecord.id }.toSet() }
        .filter { it.size > 1 }
        .toSet()

    companion object {
        fun fromMiAndDuRecords(miRecords: List<MiRecord>, duRecords: List<DuRecord>): MatchGroupData {
            // If two records share an id, associateBy keeps the last one.
            val miRecordsById = miRecords.associateBy { it.id }
            // If two DU records give the same pair, associate keeps the last record's score.
            val systemMatchPairs = duRecords.associate { it.masterIdPair() to it.matchScore }
            val userDecisionPairs = UserDecisionPairs.fromRecords(miRecords)
            val userConfirmedPairs = userDecisionPairs.userConfirmedPairs
            val userSplitPairs = userDecisionPairs.userSplitPairs
            return MatchGroupData(miRecordsById, systemMatchPairs, userConfirmedPairs, userSplitPairs)
        }
    }
}
