/*
 * Immutable link between a LoadId and an IdMatchedMasterRecordId behind every
 * IdMatchedSourceRecordId.create overload; both parts are required and together decide equality,
 * hashing and text.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.LoadId;

final class AutoValue_IdMatchedSourceRecordId extends IdMatchedSourceRecordId {

  private final LoadId loadId;
  private final IdMatchedMasterRecordId masterRecordId;

  AutoValue_IdMatchedSourceRecordId(
      LoadId loadId,
      IdMatchedMasterRecordId masterRecordId) {
    // Each null check runs before its assignment, so a failed construction never hands out a
    // half-built id.
    if (loadId == null) {
      throw new NullPointerException("Null loadId");
    }
    this.loadId = loadId;
    if (masterRecordId == null) {
      throw new NullPointerException("Null masterRecordId");
    }
    this.masterRecordId = masterRecordId;
  }

  @Override
  public LoadId loadId() {
    return loadId;
  }

  @Override
  public IdMatchedMasterRecordId masterRecordId() {
    return masterRecordId;
  }

  @Override
  public String toString() {
    // The text nests the master id's own text, so loadId L with MasterId(P • 42) gives
    // IdMatchedSourceRecordId{loadId=L, masterRecordId=MasterId(P • 42)}.
    return "IdMatchedSourceRecordId{"
        + "loadId=" + loadId + ", "
        + "masterRecordId=" + masterRecordId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IdMatchedSourceRecordId) {
      IdMatchedSourceRecordId that = (IdMatchedSourceRecordId) o;
      return this.loadId.equals(that.loadId())
          && this.masterRecordId.equals(that.masterRecordId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The load's hash goes in first and the master's hash second, each through
    // multiply-by-1000003-then-XOR.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.loadId.hashCode();
    h$ *= 1000003;
    h$ ^= this.masterRecordId.hashCode();
    return h$;
  }

}
