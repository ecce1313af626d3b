package com.drarara.mdm.datahub.grouping.confscore

/**
 * Always returns the fixed score it was built with, printed as (*)score.
 */
internal class FrozenScoreCell(private val score: Double) : ScoreCell(null){
    override fun getScore(): Double { return score }
    override fun toString() = "(*)$score"
}
