/*
 * Holds one long id and gives FilterId value semantics, so two ids are equal whenever their
 * longValue matches, whatever FilterId subclass the other one is.
 */
package com.drarara.mdm.dataui.domain.userprefs.filter;

final class AutoValue_FilterId extends FilterId {

  private final long longValue;

  AutoValue_FilterId(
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
    if (o instanceof FilterId) {
      FilterId that = (FilterId) o;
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
    // XOR of the upper and lower 32 bits keeps high bits in the hash; for id 5 the result is
    // 1000003 ^ 5 = 1000006.
    h$ ^= (int) ((longValue >>> 32) ^ longValue);
    return h$;
  }

}
