/*
 * Immutable holder of a required logicalId for FuzzyMatchedGoldenRecordId; equality and hashing
 * use only that value, and the text comes from the parent's final toString.
 */
package com.drarara.mdm.datahub.domain.ids;

final class AutoValue_FuzzyMatchedGoldenRecordId extends FuzzyMatchedGoldenRecordId {

  private final Object logicalId;

  AutoValue_FuzzyMatchedGoldenRecordId(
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
    // The check is on the abstract type, so only other fuzzy-matched golden ids can be equal,
    // never basic or id-matched ones with the same logicalId.
    if (o instanceof FuzzyMatchedGoldenRecordId) {
      FuzzyMatchedGoldenRecordId that = (FuzzyMatchedGoldenRecordId) o;
      return this.logicalId.equals(that.logicalId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.logicalId.hashCode();
    return h$;
  }

}
