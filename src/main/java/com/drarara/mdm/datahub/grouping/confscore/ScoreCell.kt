/*
 * Read-only score shared by frozen and mutable matrix cells.
 */
package com.drarara.mdm.datahub.grouping.confscore

sealed class ScoreCell {
    abstract val score: Double
}
