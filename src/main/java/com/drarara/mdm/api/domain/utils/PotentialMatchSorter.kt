package com.drarara.mdm.api.domain.utils

import com.google.common.collect.Ordering
import com.google.common.primitives.Ints
import com.drarara.mdm.datahub.services.match.PotentialMatch
import com.drarara.platform.infra.config.SystemProps
import kotlin.jvm.JvmStatic

object PotentialMatchSorter {
    @JvmStatic
    fun sort(potentialMatches: Collection<PotentialMatch>): List<PotentialMatch> =
            POTENTIAL_MATCH_ORDERING.sortedCopy(potentialMatches)

    private val MATCH_SCORE_COMPARATOR = Comparator<PotentialMatch> { o1, o2 ->
        Ints.compare(o1.matchScore(), o2.matchScore())
    }

    private val MATCH_RULE_COMPARATOR: Comparator<PotentialMatch> = Comparator.comparing(PotentialMatch::matchRuleName)

    /**
     * The property is read once, when the object is first initialized, so changing it later has no
     * effect. reverse() flips the whole compound ordering, so descending mode also sorts rule
     * names in descending order.
     */
    private val POTENTIAL_MATCH_ORDERING = with(Ordering.from(MATCH_SCORE_COMPARATOR).compound(MATCH_RULE_COMPARATOR)) {
        if (SystemProps.getBooleanValue(SystemProps.Prop.SORT_POTENTIAL_MATCHES_ASCENDING_IN_REST_API)) {
            // sort by match score asc
            // then by match rule name asc
            this
        } else {
            // sort by match score desc
            // then by match rule name desc
            reverse()
        }
    }
}
