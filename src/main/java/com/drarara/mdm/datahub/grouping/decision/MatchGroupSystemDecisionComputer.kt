/*
 * Maps a match group's records and its confidence score to one system decision.
 */
package com.drarara.mdm.datahub.grouping.decision

import com.drarara.mdm.datahub.grouping.domain.MiRecord

interface MatchGroupSystemDecisionComputer {

    fun computeDecision(miRecords: Collection<MiRecord>, confidenceScore: Int): MatchGroupSystemDecision
}
