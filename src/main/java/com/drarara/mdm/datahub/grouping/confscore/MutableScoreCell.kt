/*
 * Matrix cell whose score the closure pass may overwrite.
 */
package com.drarara.mdm.datahub.grouping.confscore

internal class MutableScoreCell(
    override var score: Double
) : ScoreCell() {

   override fun toString(): String {
       return score.toString()
   }
}
