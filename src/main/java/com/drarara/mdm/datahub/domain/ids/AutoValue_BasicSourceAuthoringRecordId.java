/*
 * Immutable pair of a LoadId and a logicalId behind BasicSourceAuthoringRecordId.create; both
 * parts are required, and both take part in equals, hashCode and toString.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.LoadId;

final class AutoValue_BasicSourceAuthoringRecordId extends BasicSourceAuthoringRecordId {

  private final LoadId loadId;
  private final Object logicalId;

  AutoValue_BasicSourceAuthoringRecordId(
      LoadId loadId,
      Object logicalId) {
    // The null checks run field by field, so a null loadId fails before logicalId is looked at.
    if (loadId == null) {
      throw new NullPointerException("Null loadId");
    }
    this.loadId = loadId;
    if (logicalId == null) {
      throw new NullPointerException("Null logicalId");
    }
    this.logicalId = logicalId;
  }

  @Override
  public LoadId loadId() {
    return loadId;
  }

  @Override
  public Object logicalId() {
    return logicalId;
  }

  @Override
  public String toString() {
    return "BasicSourceAuthoringRecordId{"
        + "loadId=" + loadId + ", "
        + "logicalId=" + logicalId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BasicSourceAuthoringRecordId) {
      BasicSourceAuthoringRecordId that = (BasicSourceAuthoringRecordId) o;
      // Ids with the same logicalId but different loads are unequal.
      return this.loadId.equals(that.loadId())
          && this.logicalId.equals(that.logicalId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing in its hash, so the order
    // of the fields changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.loadId.hashCode();
    h$ *= 1000003;
    h$ ^= this.logicalId.hashCode();
    return h$;
  }

}
