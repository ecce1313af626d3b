/*
 * Concrete RevisionId holding a single long, with equality and hash over that value.
 */
package com.drarara.mdm.dashboard.core;

final class AutoValue_RevisionId extends RevisionId {

  private final long longValue;

  AutoValue_RevisionId(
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
    if (o instanceof RevisionId) {
      RevisionId that = (RevisionId) o;
      return (this.longValue == that.longValue());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the high 32 bits into the low ones before the int cast. For 5 the folded value is 5,
    // which gives 1000003 ^ 5 = 1000006.
    h$ ^= (int) ((longValue >>> 32) ^ longValue);
    return h$;
  }

}
