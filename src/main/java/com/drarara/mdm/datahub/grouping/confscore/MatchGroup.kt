/*
 * Scores how strongly a set of master records belongs together. Direct pair scores are divided by
 * 100 and loaded into a lower-half matrix indexed by each id's position in masterIds. A
 * max-product closure then gives each pair the best score reachable through chains of
 * intermediates. Both transitive methods rebuild that matrix on every call, while the direct
 * average reads directMatchPairs alone.
 */
package com.drarara.mdm.datahub.grouping.confscore

import com.google.common.base.Preconditions
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.grouping.domain.MasterIdPair
import com.drarara.mdm.datahub.grouping.refiner.MatchGroupData
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.math.roundToInt

data class MatchGroup(
    val masterIds : Set<FuzzyMatchedMasterRecordId>,
    val directMatchPairs : Map<MasterIdPair, Int>,
    val userConfirmedPairs : Set<MasterIdPair>,
    val userSplitPairs : Set<MasterIdPair>
) {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(this::class.java)
    }

    /**
     * Fixes an index for each id in masterIds' iteration order; matrix positions are turned back
     * into ids through this map.
     */
    private val masterIdByIndex: Map<Int, FuzzyMatchedMasterRecordId> = masterIds.withIndex().associateBy({ it.index }, { it.value })

    fun isSingleton(): Boolean {
        return masterIds.size==1
    }

    /**
     * Unscored pairs inside the group count as 0; a pair outside it fails the Guava check with
     * IllegalArgumentException.
     */
    private fun directMatchScore(masterIdPair: MasterIdPair): Int {
        val pairIsBetweenSomeMasterIds = masterIdPair.isBetweenSomeOf(this.masterIds)
        Preconditions.checkArgument(pairIsBetweenSomeMasterIds, "pair {} must be inside group {}",masterIdPair,this)
        return this.directMatchPairs.getOrDefault(masterIdPair,0)
    }

    /**
     * Counts unordered pairs, e.g. 4 ids give 4*3/2 = 6; a singleton gives 0, which both averages
     * divide by.
     */
    fun possiblePairsCount() : Int {
        val n =  masterIds.size
        return n * ( n - 1 ) / 2
    }

    fun groupSize() : Int {
        return masterIds.size
    }

    /**
     * Since the subset must lie inside this group, an equal size means the same set, so this
     * instance is returned as is; otherwise each pair collection keeps only pairs isBetweenSomeOf
     * accepts for the subset.
     */
    fun subGroup(masterIds: Set<FuzzyMatchedMasterRecordId>): MatchGroup {
        Preconditions.checkArgument(this.masterIds.containsAll(masterIds))
        if (masterIds.size==this.masterIds.size) {
            return this
        }
        return MatchGroup(
            masterIds,
            directMatchPairs.filterKeys { it.isBetweenSomeOf(masterIds) },
            userConfirmedPairs.filterTo(LinkedHashSet()) {it.isBetweenSomeOf(masterIds)},
            userSplitPairs.filterTo(LinkedHashSet()) {it.isBetweenSomeOf(masterIds)}

        )
    }

    /**
     * Dropped pairs read as 0 in later matrices; user-confirmed and user-split pairs are carried
     * over unchanged.
     */
    fun withSystemMatchScoreEqualOrAbove(matchScore: Int): MatchGroup {
        return MatchGroup(
            masterIds,
            directMatchPairs.filterValues { it>=matchScore },
            userConfirmedPairs,
            userSplitPairs
        )
    }

    /**
     * Listed pairs survive whatever their score, e.g. with threshold 80 a listed pair scored 40 is
     * kept.
     */
    fun withSystemMatchScoreEqualOrAboveKeeping(matchScore: Int, directPairsToAlwaysKeep: Set<MasterIdPair>): MatchGroup {
        return MatchGroup(
            masterIds,
            directMatchPairs.filter {(pair, score) -> score>=matchScore || directPairsToAlwaysKeep.contains(pair) },
            userConfirmedPairs,
            userSplitPairs
        )
    }

    private fun getMasterIdPairForIndexes(i: Int, j: Int): MasterIdPair {
        return MasterIdPair.create(masterIdByIndex.getValue(i), masterIdByIndex.getValue(j))
    }

    /**
     * k must be the outermost loop so each pass extends paths already improved through earlier
     * intermediates. Only MutableScoreCell entries change, so the diagonal stays 1.0 and split
     * pairs stay 0.0, and any path over a split pair multiplies to 0.
     */
    private fun createMatchScoreMatrix() : HalfMatrix<ScoreCell> {
        val scoreMatrix = this.initializeMatrix()
        // For each intermediate k, keep the best score between the direct one and the product through k
        (0 until masterIds.size)
            .forEach { k ->
                scoreMatrix.forEachLowerWithDiagonal { i,j,_ ->
                    val ijCell = scoreMatrix[i,j]
                    if (ijCell is MutableScoreCell) {
                        val ikScore = scoreMatrix[i, k].score
                        val kjScore = scoreMatrix[k, j].score
                        // Example: 0.9 via k times 0.8 gives 0.72, which replaces a direct 0.5 but
                        // not a direct 0.8.
                        val candidateScore = ikScore * kjScore
                        val ijScore = ijCell.score
                        if (candidateScore > ijScore) {
                            if (logger.isTraceEnabled) {
                                logger.trace(
                                    """
                                Using candidate score for ($i,$j):
                                ikScore ${ikScore}
                                kjScore: ${kjScore}
                                ijScore: ${ijScore}
                                candidateScore: ${candidateScore} 
                                """.trimIndent()
                                )
                            }
                            ijCell.score = candidateScore
                        } else if (logger.isTraceEnabled) {
                            logger.trace(
                                """
                                Keeping current score for ($i,$j):
                                ikScore ${ikScore}
                                kjScore: ${kjScore}
                                ijScore: ${ijScore}
                                candidateScore: ${candidateScore} 
                                """.trimIndent()
                            )
                        }
                    }
                }
                if (logger.isDebugEnabled) {
                    logger.debug("Scores after iteration with k={}:\n{}", k, scoreMatrix)
                }
            }
        return scoreMatrix
    }

    /**
     * A 1.0 diagonal makes a path through i or j itself neutral; user-split pairs are frozen at
     * 0.0 whatever their direct score; other pairs start mutable, e.g. 85 becomes 0.85.
     */
    private fun initializeMatrix(): HalfMatrix<ScoreCell> {
        return HalfMatrix.createHalfMatrix(masterIds.size) {i,j ->
            if (i == j) {
                FrozenScoreCell(1.0)
            } else {
                val pairId = getMasterIdPairForIndexes(i, j)
                if (userSplitPairs.contains(pairId)) {
                    FrozenScoreCell(0.0)
                } else {
                    val normalizedScore = directMatchScore(pairId) / 100.0
                    MutableScoreCell(normalizedScore)
                }
            }
        }
    }

    /**
     * Returns only pairs whose closed score, rounded back to the 0–100 scale, beats the direct
     * score. Example: A–B 90 and B–C 80 with no A–C score give A–C 72.
     */
    fun computeTransitiveMatchPairs(): Map<MasterIdPair, Int> {
        val scoreMatrix = createMatchScoreMatrix()
        val transitiveScores = mutableMapOf<MasterIdPair,Int>()
        scoreMatrix.forEachLowerWithoutDiagonal { i, j, v ->
            val masterIdPair = getMasterIdPairForIndexes(i,j)
            val directMatchScore = directMatchPairs.getOrDefault(masterIdPair,0)
            val transitiveScore = (v.score*100).roundToInt()
            if (transitiveScore>directMatchScore) {
                transitiveScores[masterIdPair] = transitiveScore
            }
        }
        return transitiveScores
    }

    /**
     * Unreachable pairs add 0 to the sum; in the previous example (0.9+0.8+0.72)*100/3 rounds to
     * 81. A singleton gives 0/0 = NaN, on which roundToInt throws.
     */
    fun computeAveragedTransitiveMatchConfidenceScore(): Int {
        val scoreMatrix = createMatchScoreMatrix()
        var sum = 0.0
        scoreMatrix.forEachLowerWithoutDiagonal { _,_,v ->
            sum += v.score
        }
        val pairCount = possiblePairsCount()
        val confidenceScore = (sum*100 / pairCount).roundToInt()
        logger.debug("AveragedTransitiveMatchConfidenceScore: {}",confidenceScore)
        return confidenceScore
    }

    /**
     * Divides by all possible pairs, not only scored ones: scores 90 and 60 among 3 ids give 150/3
     * = 50.
     */
    fun computeAveragedDirectMatchConfidenceScore(): Int {
        val scoreSum = directMatchPairs.values.sum()
        val confidenceScore = (scoreSum.toDouble()  / possiblePairsCount()).roundToInt()
        logger.debug("AveragedDirectMatchConfidenceScore: {}",confidenceScore)
        return confidenceScore
    }
}

/**
 * Uses the data's system match pairs as the direct scores.
 */
fun MatchGroupData.toMatchGroup() : MatchGroup {
    return MatchGroup(
        masterIds(),
        this.systemMatchPairs,
        this.userConfirmedPairs,
        this.userSplitPairs
    )

}
