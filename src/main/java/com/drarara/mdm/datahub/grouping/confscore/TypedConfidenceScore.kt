/*
 * Pairs an integer confidence score with the ConfidenceScoreType it belongs to.
 */
package com.drarara.mdm.datahub.grouping.confscore

import com.drarara.mdm.datahub.dups.ConfidenceScoreType

data class TypedConfidenceScore (
        val score: Int,
        val type: ConfidenceScoreType,
)
