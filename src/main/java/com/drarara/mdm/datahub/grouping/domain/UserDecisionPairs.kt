/*
 * Builds the sets of master id pairs that users confirmed together or split apart, by testing
 * every pair of decision records once.
 */
package com.drarara.mdm.datahub.grouping.domain

/**
 * Set of [MasterIdPair]s representing user decisions, either confirmed or split.
 */
data class UserDecisionPairs(
    val userConfirmedPairs: Set<MasterIdPair>,
    val userSplitPairs: Set<MasterIdPair>
) {

    companion object {
        @JvmStatic
        fun fromRecords(records: List<MasterUserDecisionRecord>): UserDecisionPairs {
            val userConfirmedPairs = mutableSetOf<MasterIdPair>()
            val userSplitPairs = mutableSetOf<MasterIdPair>()

            // The inner loop starts at i + 1, so each unordered pair is tested once and no record
            // is paired with itself; 4 records give 6 comparisons.
            for (i in records.indices) {
                val r1 = records[i]
                for (j in i + 1 until records.size) {
                    val r2 = records[j]
                    val idPair = MasterIdPair.create(r1.id, r2.id)
                    // The split and confirmed checks run independently, so the same pair is tested
                    // against both rules.
                    if (MasterUserDecisionRecord.isUserSplit(r1, r2)) {
                        userSplitPairs.add(idPair)
                    }
                    if (MasterUserDecisionRecord.isUserConfirmed(r1, r2)) {
                        userConfirmedPairs.add(idPair)
                    }
                }
            }

            return UserDecisionPairs(userConfirmedPairs, userSplitPairs)
        }
    }
}
