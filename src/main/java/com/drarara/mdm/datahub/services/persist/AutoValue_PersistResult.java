/*
 * Immutable result of a persist call holding the master record id and the record origin, both
 * required non-null, with equality, hash code and text form taken from those two values.
 */
package com.drarara.mdm.datahub.services.persist;

import com.drarara.mdm.datahub.domain.ids.MasterRecordId;

final class AutoValue_PersistResult extends PersistResult {

  private final MasterRecordId loadRecordId;

  private final RecordOrigin recordOrigin;

  /**
   * Throws NullPointerException naming the first null argument; the id is checked before the
   * origin.
   */
  AutoValue_PersistResult(
      MasterRecordId loadRecordId,
      RecordOrigin recordOrigin) {
    if (loadRecordId == null) {
      throw new NullPointerException("Null loadRecordId");
    }
    this.loadRecordId = loadRecordId;
    if (recordOrigin == null) {
      throw new NullPointerException("Null recordOrigin");
    }
    this.recordOrigin = recordOrigin;
  }

  @Override
  public MasterRecordId loadRecordId() {
    return loadRecordId;
  }

  @Override
  public RecordOrigin recordOrigin() {
    return recordOrigin;
  }

  @Override
  public String toString() {
    return "PersistResult{"
        + "loadRecordId=" + loadRecordId + ", "
        + "recordOrigin=" + recordOrigin
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality goes through the accessors, so it holds against any PersistResult with equal id and
    // origin.
    if (o instanceof PersistResult) {
      PersistResult that = (PersistResult) o;
      return this.loadRecordId.equals(that.loadRecordId())
          && this.recordOrigin.equals(that.recordOrigin());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-then-xor scheme over the id hash and then the origin hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.loadRecordId.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordOrigin.hashCode();
    return h$;
  }

}
