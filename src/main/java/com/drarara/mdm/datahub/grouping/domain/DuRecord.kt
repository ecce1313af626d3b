/*
 * Holds one scored fuzzy match between two master records; masterIdPair sorts both ids, so swapped
 * matches yield equal pairs.
 */
package com.drarara.mdm.datahub.grouping.domain

import com.drarara.mdm.core.domain.MatchRuleName
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId

data class DuRecord(val masterId1: FuzzyMatchedMasterRecordId, val masterId2: FuzzyMatchedMasterRecordId, val matchRuleName: MatchRuleName, val matchScore: Int) {
  fun masterIdPair(): MasterIdPair {
    return MasterIdPair.create(masterId1, masterId2)
  }
}
