/*
 * Enumerates the three outcomes a match group's system decision can take.
 */
package com.drarara.mdm.datahub.grouping.decision

enum class MatchGroupSystemDecision {
    SUGGEST, MERGE_GOLDEN, AUTO_CONFIRM_GOLDEN
}
