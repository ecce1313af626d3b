/*
 * Represents an unordered pair of master record ids, stored with id1 below id2 so that equality
 * and hashing treat (a,b) and (b,a) alike. Instances come only from the companion factories:
 * create sorts its arguments, while createOrdered rejects unsorted ones.
 */
package com.drarara.mdm.datahub.grouping.domain

import com.google.common.base.Preconditions
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId

class MasterIdPair private constructor(val id1: FuzzyMatchedMasterRecordId, val id2: FuzzyMatchedMasterRecordId) {
  /**
   * True only when both ids of the pair are in the given set.
   */
  fun isBetweenSomeOf(masterIds: Set<FuzzyMatchedMasterRecordId>): Boolean {
    return masterIds.contains(id1) && masterIds.contains(id2)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other == null || javaClass != other.javaClass) {
      return false
    }

    val masterIdPair = other as MasterIdPair

    if (id1 != masterIdPair.id1) {
      return false
    }
    if (id2 != masterIdPair.id2) {
      return false
    }

    return true
  }

  override fun hashCode(): Int {
    var result = id1.hashCode()
    result = 31 * result + id2.hashCode()
    return result
  }

  override fun toString(): String {
    return "MasterIdPair(id1=$id1, id2=$id2)"
  }


  companion object {
    fun createOrdered(id1: FuzzyMatchedMasterRecordId, id2: FuzzyMatchedMasterRecordId): MasterIdPair {
      // Throws IllegalArgumentException when id1 is not strictly less than id2, which includes two
      // equal ids.
      Preconditions.checkArgument(id1 < id2, "id1:<%s> should be < id2:<%s> consider using createFromUnordered", id1, id2)
      return MasterIdPair(id1, id2)
    }

    /**
     * @param id1 ex:2
     * @param id2 ex:1
     * @return id1:1, id2:2
     */
    fun create(id1: FuzzyMatchedMasterRecordId, id2: FuzzyMatchedMasterRecordId): MasterIdPair {
      // Equal ids fall to the else branch and give a pair holding the same id twice.
      return if (id1 < id2) MasterIdPair(id1, id2) else MasterIdPair(id2, id1)
    }
  }
}
