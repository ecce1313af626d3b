/*
 * Holds one revision number as a value: two instances are equal exactly when their long values
 * match.
 */
package com.drarara.mdm.discovery.core.domain;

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
      if (this.longValue == that.longValue()) {
        return true;
      }
      return false;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // XOR of the upper and lower 32 bits folds the long into an int, so 1 hashes to 1000003 ^ 1 =
    // 1000002.
    h$ ^= (int) ((longValue >>> 32) ^ longValue);
    return h$;
  }

}
