/*
 * Works out how a refined match group changes a set of MI records, and returns only the records
 * that end up different. A map keyed by master id holds the working copy. The confirmed, golden
 * and suggestion sub-groups are applied in that order, and each pass rewrites member records in
 * place, so later passes see earlier results.
 */
package com.drarara.mdm.datahub.grouping.refiner

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.grouping.domain.MiRecord
import com.drarara.mdm.datahub.grouping.refiner.RefinedMatchGroup.SubGroupType.CONFIRMED
import com.drarara.mdm.datahub.grouping.refiner.RefinedMatchGroup.SubGroupType.GOLDEN
import com.drarara.mdm.datahub.grouping.refiner.RefinedMatchGroup.SubGroupType.SUGGESTION
import java.util.Optional

fun computeMiChanges(
    groupRefinement: RefinedMatchGroup,
    originalMiRecords: Collection<MiRecord>,
    goldenIdGenerator: GoldenIdGenerator,
    suggestionIdGenerator: SuggestionIdGenerator
): List<MiRecord> {
    // getValue below throws if a group names a master id that is not in originalMiRecords.
    val newMiRecords = originalMiRecords.associateBy { it.id }.toMutableMap()
    val confirmedGroups = groupRefinement.subGroupsForType(CONFIRMED)
    confirmedGroups.forEach { confirmedGroup ->
        val miRecords = confirmedGroup.masterIds.map { newMiRecords.getValue(it) }
        val newConfirmedGoldenId = survivorConfirmedOrGoldenIdOrNew(
            miRecords,
            goldenIdGenerator
        )
        updateMiRecords(newMiRecords, confirmedGroup.masterIds) { miRecord ->
            miRecord.withConfirmedGroup(
                newConfirmedGoldenId,
                confirmedGroup
            )
        }
    }

    val goldenGroups = groupRefinement.subGroupsForType(GOLDEN)
    val masterIdsInUnconfirmedGolden = goldenGroups.flatMap { it.masterIds }.toSet()
    // Confirmed groups that share no member with any golden group also get a golden id; e.g.
    // confirmed {m1, m2} with golden {m2, m3} is left out because of m2.
    val fullyConfirmedGolden = confirmedGroups.filter { group -> group.masterIds.none { masterIdsInUnconfirmedGolden.contains(it) } }
    (goldenGroups + fullyConfirmedGolden).forEach { group ->
        val miRecords = group.masterIds.map { newMiRecords.getValue(it) }
        // Reads the records as already rewritten by the confirmed pass.
        val newGoldenId = survivorConfirmedOrGoldenIdOrNew(
            miRecords,
            goldenIdGenerator
        )
        updateMiRecords(newMiRecords, group.masterIds) { miRecord ->
            miRecord.withGoldenGroup(
                newGoldenId,
                group
            )
        }
    }
    groupRefinement.subGroupsForType(SUGGESTION).forEach { suggestion ->
        val newSuggestionId = suggestionIdGenerator.newSuggestionId()
        updateMiRecords(newMiRecords, suggestion.masterIds) { miRecord ->
            miRecord.withSuggestionGroup(
                newSuggestionId,
                suggestion
            )
        }
    }
    // Only records that actually changed are returned
    originalMiRecords.forEach { originalMiRecord ->
        if ((originalMiRecord == newMiRecords.getValue(originalMiRecord.id))) {
            // Uses MiRecord equality, so a record rewritten to identical values counts as
            // unchanged.
            newMiRecords.remove(originalMiRecord.id)
        }
    }
    return newMiRecords.values.toList()
}

/**
 * Takes the earliest member's confirmed golden id, then the earliest member's golden id, and only
 * generates a new one if neither exists; e.g. an older record with only goldenId G1 and a newer
 * one with confirmedGoldenId C1 yield C1.
 */
private fun survivorConfirmedOrGoldenIdOrNew(
    miRecords: List<MiRecord>,
    goldenIdGenerator: GoldenIdGenerator
) = survivorConfirmedGolden(miRecords).orElseGet {
    survivorGoldenId(miRecords).orElseGet { goldenIdGenerator.newGoldenId() }
}


private fun survivorGoldenId(miRecords: List<MiRecord>): Optional<FuzzyMatchedGoldenRecordId> {
    return miRecords.stream()
        .filter { it.goldenId != null }
        .sorted(creationDateThenIdComparator())
        .findFirst()
        .map { it.goldenId }
}

private fun survivorConfirmedGolden(miRecords: List<MiRecord>): Optional<FuzzyMatchedGoldenRecordId> {
    return miRecords.stream()
        .filter { it.confirmedGoldenId != null }
        .sorted(creationDateThenIdComparator())
        .findFirst()
        .map { it.confirmedGoldenId }
}

/**
 * Sorts by oldest creationDate first and breaks equal dates by id, so the survivor does not depend
 * on input order.
 */
private fun creationDateThenIdComparator() = Comparator.comparing(
    MiRecord::creationDate
).thenComparing { miRecord: MiRecord -> miRecord.id }

private fun updateMiRecords(
    newMiRecords: MutableMap<FuzzyMatchedMasterRecordId, MiRecord>,
    masterIds: Set<FuzzyMatchedMasterRecordId>,
    mapRecord: (MiRecord) -> MiRecord
) {
    // Each mapping starts from the current entry, so changes from earlier groups or passes carry
    // forward.
    masterIds.forEach { masterId ->
        newMiRecords[masterId] = mapRecord.invoke(newMiRecords.getValue(masterId))
    }
}
