package com.drarara.mdm.datahub.grouping.refiner

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.grouping.confscore.TypedConfidenceScore

/**
 *
 * When [subGroups] is empty, it means that there are only 1 master in the group and that the matching group is void.
 *
 * In other terms, it means that there are exactly 1 "confirmed" subgroup and no [SubGroupType.SUGGESTION] or [SubGroupType.GOLDEN] ones.
 *
 * @property subGroups list of sub groups of master records identifiers to which may be associated a confidence score
 * @throws IllegalArgumentException if invariants are broken
 * @constructor initializes a new refined match group
 */
data class RefinedMatchGroup(
    val subGroups: List<SubGroup>
) {

    /**
     * Also runs on copy(), so every instance holds the invariants.
     */
    init {
        checkInvariants()
    }

    /**
     * @property masterIds all the master record identifiers that belongs to this sub group
     * @property confidenceScore The confidence score associated with this subgroup. Only relevant for [SubGroupType.CONFIRMED] sub groups.
     * @property groupType The sub group type
     * @constructor initializes a new sub group
     */
    data class SubGroup(val masterIds: Set<FuzzyMatchedMasterRecordId>, val confidenceScore: TypedConfidenceScore?, val groupType: SubGroupType) {
        /**
         * Used in the invariant error messages; a missing score prints as null.
         */
        override fun toString(): String = "${groupType}Group$masterIds (score: ${confidenceScore?.score})"
    }

    /**
     * Defines the different kinds of match group, from the lowest to the highest type: SUGGESTION, GOLDEN, CONFIRMED.
     *
     * - SubGroup type is CONFIRMED if it is a well known group from any previous duplicate detection runs.
     * - SubGroup type is SUGGESTION if it a subgroup that has been suggested at the end of last duplicate detection process based on configured matching rules.
     * - SubGroup type is GOLDEN if it is the last remaining group.
     *    A group declared as GOLDEN could thus be decomposed into several sub groups declared with CONFIRMED type.
     *
     * SUGGESTION and GOLDEN subgroups are the result of the DuplicateCheckingProcess execution, aka. the result that is new for the manager to analyse.
     */
    enum class SubGroupType {

        /**
         * Declaration order is the priority order: the checks and the refinement compare types
         * with < and >=, so reordering these constants changes which groups are accepted or
         * replaced.
         */
        SUGGESTION,
        GOLDEN,
        CONFIRMED,
        ;

        override fun toString(): String = when (this) {
            CONFIRMED -> "Confirmed"
            GOLDEN -> "Golden"
            SUGGESTION -> "Suggestion"
        }

    }

    private fun checkInvariants() {
        // Every ordered pair is visited both ways, so the one-sided rules below are applied in
        // both directions; an empty list passes.
        subGroups.forEachIndexed { ig1, g1 ->
            subGroups.forEachIndexed { ig2, g2 ->
                if (ig1 != ig2) {
                    if (g1.masterIds == g2.masterIds) {
                        throw IllegalArgumentException("$g1 at index $ig1 cannot have the same master ids as $g2 at index $ig2")
                    }

                    // specific higher priority:
                    // - g1.type has a higher priority on g2
                    // - g2.type is inferior or equal to the first one
                    if (g1.groupType >= g2.groupType && g1.masterIds.containsAll(g2.masterIds)) {
                        // Only a lower type group may enclose another, e.g. CONFIRMED {a,b}
                        // holding SUGGESTION {a} is rejected.
                        throw IllegalArgumentException("$g1 cannot include all master ids of $g2 because former group is of higher level group type")
                    }

                    // if same groupType, then it is illegal to have the same identifiers in several distinct groups
                    // only horizontal groups (partitioning) is allowed.
                    if (g1.groupType == g2.groupType && g1.masterIds.containsAny(g2.masterIds)) {
                        throw IllegalArgumentException("$g1 cannot overlap master ids of $g2 because they have the same group type")
                    }

                    // if a group of lower type overlaps a group of higher type, it has to contain it totally
                    if (g1.groupType < g2.groupType && g1.masterIds.containsAny(g2.masterIds) && !g1.masterIds.containsAll(g2.masterIds)) {
                        // A lower type group that overlaps a higher one must enclose it, e.g.
                        // SUGGESTION {a,b} with CONFIRMED {b,c} is rejected, but SUGGESTION
                        // {a,b,c} is accepted.
                        throw IllegalArgumentException("$g1 must include all master ids of $g2 when it includes some master ids")
                    }
                }
            }
        }
    }

    /**
     * False when other is empty.
     */
    private fun Set<FuzzyMatchedMasterRecordId>.containsAny(other: Set<FuzzyMatchedMasterRecordId>): Boolean =
        other.any { masterId ->
            this.contains(masterId)
        }

    /**
     * In-extenso all sub groups with a specific subgroup type
     */
    fun subGroupsForType(groupType: SubGroupType): List<SubGroup> = subGroups.filter { it.groupType == groupType }

    /**
     * Given the list of [newSubGroups], refines the current refined match group returning a new immutable instance of [RefinedMatchGroup].
     *
     * The invariants of the resulting [RefinedMatchGroup] are checked by its constructor: it is
     * up to the API client to produce a [RefinedMatchGroup] modification that is valid.
     *
     * A group of lower type that overlaps a group of upper type has to entirely include it.
     *
     * For example, if following the refinement, a sub group of type CONFIRMED cannot be included in any upper or equivalent type group,
     * it is GUARANTEED to be kept by the implementation.
     */
    fun refineWithNewSubGroups(newSubGroups: List<SubGroup>): RefinedMatchGroup {
        // checking that no same master id appear twice in newSubGroups
        val duplicateMasterIds = newSubGroups.flatMap { it.masterIds }.groupBy { it }.filter { it.value.size > 1 }
        // Rejects a master id shared by two new groups before any merge; ids within one group
        // cannot repeat since masterIds is a Set.
        if (duplicateMasterIds.isNotEmpty()) {
            throw IllegalStateException("A given master id should not appear twice in newGroups but some does: $duplicateMasterIds")
        }

        // keep the existing groups that are not entirely included in a new group of same or higher type
        val keptExistingGroups = this.subGroups.filter { existingGroup ->
            newSubGroups.none { newGroup ->
                newGroup.groupType >= existingGroup.groupType && newGroup.masterIds.containsAll(existingGroup.masterIds)
            }
        }

        // An existing group survives unless a new group of same or higher type covers it, e.g.
        // SUGGESTION {a,b} is dropped by a new CONFIRMED {a,b}, while CONFIRMED {a} is kept beside
        // a new SUGGESTION {a,b}.
        return RefinedMatchGroup(keptExistingGroups + newSubGroups)
    }

    /**
     * Returns the type of group considering its master ids as identifier
     */
    fun getGroupType(masterIds: Set<FuzzyMatchedMasterRecordId>): SubGroupType? {
        // The invariants forbid two groups with equal ids, so at most one matches; null when none
        // does.
        val group = this.subGroups.firstOrNull { it.masterIds == masterIds }
        return group?.groupType
    }

}
