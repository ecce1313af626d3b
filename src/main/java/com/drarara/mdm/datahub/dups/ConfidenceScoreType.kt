/*
 * Declares two constants that distinguish confidence score types.
 */
package com.drarara.mdm.datahub.dups

enum class ConfidenceScoreType {
    AVG_DIRECT_MATCH_SCORE,
    AVG_TRANS_MATCH_SCORE
}
