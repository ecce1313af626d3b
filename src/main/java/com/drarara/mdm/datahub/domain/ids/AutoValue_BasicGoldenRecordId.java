/*
 * Immutable value holder behind BasicGoldenRecordId.create: it rejects a null logicalId and bases
 * equality and hashing on that one field, while toString comes from the parent's final method.
 */
package com.drarara.mdm.datahub.domain.ids;

final class AutoValue_BasicGoldenRecordId extends BasicGoldenRecordId {

  private final Object logicalId;

  AutoValue_BasicGoldenRecordId(
      Object logicalId) {
    if (logicalId == null) {
      throw new NullPointerException("Null logicalId");
    }
    this.logicalId = logicalId;
  }

  @Override
  public Object logicalId() {
    return logicalId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BasicGoldenRecordId) {
      BasicGoldenRecordId that = (BasicGoldenRecordId) o;
      return this.logicalId.equals(that.logicalId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // For a logicalId whose hash is 5, the result is 1 * 1000003 = 1000003, and then 1000003 ^ 5 =
    // 1000006.
    h$ ^= this.logicalId.hashCode();
    return h$;
  }

}
