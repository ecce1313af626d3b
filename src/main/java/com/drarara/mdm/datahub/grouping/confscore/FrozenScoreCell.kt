/*
 * Holds a fixed score whose text form carries a (*) prefix.
 */
package com.drarara.mdm.datahub.grouping.confscore

internal class FrozenScoreCell(override val score: Double) : ScoreCell(){
    override fun toString() = "(*)$score"
}
