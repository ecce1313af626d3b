/*
 * Immutable wrapper around a single long operation id, with equality and hashing based only on
 * that value.
 */
package com.drarara.mdm.datahub.dups;

final class AutoValue_DupsOperationId extends DupsOperationId {

  private final long longValue;

  AutoValue_DupsOperationId(
      long longValue) {
    this.longValue = longValue;
  }

  @Override
  public long longValue() {
    return longValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DupsOperationId) {
      DupsOperationId that = (DupsOperationId) o;
      return this.longValue == that.longValue();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the upper 32 bits into the lower ones, as Long.hashCode does, so the high half also
    // affects the hash.
    h$ ^= (int) ((longValue >>> 32) ^ longValue);
    return h$;
  }

}
