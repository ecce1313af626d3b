/*
 * Immutable link between a LoadId and a FuzzyMatchedMasterRecordId, built by every
 * FuzzyMatchedSourceRecordId.create overload; both parts are required.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.LoadId;

final class AutoValue_FuzzyMatchedSourceRecordId extends FuzzyMatchedSourceRecordId {

  private final LoadId loadId;
  private final FuzzyMatchedMasterRecordId masterRecordId;

  AutoValue_FuzzyMatchedSourceRecordId(
      LoadId loadId,
      FuzzyMatchedMasterRecordId masterRecordId) {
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
  public FuzzyMatchedMasterRecordId masterRecordId() {
    return masterRecordId;
  }

  @Override
  public String toString() {
    // The nested master id is printed through its own toString, so a load printed as L and a
    // master MasterId(P • S) give FuzzyMatchedSourceRecordId{loadId=L, masterRecordId=MasterId(P •
    // S)}.
    return "FuzzyMatchedSourceRecordId{"
        + "loadId=" + loadId + ", "
        + "masterRecordId=" + masterRecordId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FuzzyMatchedSourceRecordId) {
      FuzzyMatchedSourceRecordId that = (FuzzyMatchedSourceRecordId) o;
      // The nested master id compares by publisher and sourceId, so two loads of the same master
      // record stay distinct.
      return this.loadId.equals(that.loadId())
          && this.masterRecordId.equals(that.masterRecordId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.loadId.hashCode();
    h$ *= 1000003;
    h$ ^= this.masterRecordId.hashCode();
    return h$;
  }

}
