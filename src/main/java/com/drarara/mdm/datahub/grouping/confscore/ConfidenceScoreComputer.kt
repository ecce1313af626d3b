/*
 * Defines how a match group is turned into a confidence score tagged with its score type.
 */
package com.drarara.mdm.datahub.grouping.confscore

interface ConfidenceScoreComputer {
    fun computeConfidenceScore(matchGroup: MatchGroup): TypedConfidenceScore
}
