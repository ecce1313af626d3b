/*
 * Computes the confidence score of a non-singleton group. It compares the group size against a
 * configured limit to choose between an averaged transitive score and an averaged direct score.
 * The result is tagged with the matching ConfidenceScoreType.
 */
package com.drarara.mdm.datahub.grouping.confscore

import com.drarara.mdm.datahub.dups.ConfidenceScoreType

class DefaultConfidenceScoreComputer(private val averagedTransitiveMatchScoreUseLimit: Int) : ConfidenceScoreComputer {
    override fun computeConfidenceScore(matchGroup: MatchGroup): TypedConfidenceScore {
        // Singletons are rejected before any averaging is attempted.
        if (matchGroup.isSingleton()) throw IllegalStateException("Confidence Score cannot be computed for singleton $matchGroup");
        // The limit is inclusive. With a limit of 5, a group of size 5 uses the transitive
        // average, and a group of size 6 uses the direct average.
        return if(averagedTransitiveMatchScoreUseLimit >= matchGroup.groupSize())
            TypedConfidenceScore(matchGroup.computeAveragedTransitiveMatchConfidenceScore(),ConfidenceScoreType.AVG_TRANS_MATCH_SCORE)
        else
            TypedConfidenceScore(matchGroup.computeAveragedDirectMatchConfidenceScore(),ConfidenceScoreType.AVG_DIRECT_MATCH_SCORE)
    }

    override fun toString(): String =
        "DefaultConfidenceScoreComputer(averagedTransitiveMatchScoreUseLimit=$averagedTransitiveMatchScoreUseLimit)"
}
