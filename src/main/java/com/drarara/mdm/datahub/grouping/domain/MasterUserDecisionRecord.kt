package com.drarara.mdm.datahub.grouping.domain

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.dups.ExclusionGroupId

interface MasterUserDecisionRecord {
  /**
   * the master record Id
   */
  val id: FuzzyMatchedMasterRecordId
  /**
   * golden record id set by a user decision, if any
   */
  val confirmedGoldenId: FuzzyMatchedGoldenRecordId?

  val exclusionGroupId: ExclusionGroupId?

  companion object {
    fun isUserConfirmed(mi1: MasterUserDecisionRecord, mi2: MasterUserDecisionRecord): Boolean {
      // Both ids must be non-null: two masters without a confirmed golden id do not count as
      // confirmed together.
      return mi1.confirmedGoldenId != null && mi2.confirmedGoldenId != null && mi1.confirmedGoldenId == mi2.confirmedGoldenId
    }

    /**
     * 2 masters are split (not matching) when both confirmed golden ids are not null and different *AND*
     * both exclusion group ids are not null and equal.
     */
    fun isUserSplit(mi1: MasterUserDecisionRecord, mi2: MasterUserDecisionRecord): Boolean {
      // A null on either side of either check means not split, even when the golden ids differ.
      return (mi1.confirmedGoldenId != null && mi2.confirmedGoldenId != null && mi1.confirmedGoldenId != mi2.confirmedGoldenId)
          &&  (mi1.exclusionGroupId != null && mi2.exclusionGroupId != null && mi2.exclusionGroupId == mi1.exclusionGroupId)
    }
  }

}
