/*
 * Immutable holder of a required logicalId for IdMatchedGoldenRecordId; equality and hashing use
 * that value alone, and the text comes from the parent's final toString.
 */
package com.drarara.mdm.datahub.domain.ids;

final class AutoValue_IdMatchedGoldenRecordId extends IdMatchedGoldenRecordId {

  private final Object logicalId;

  AutoValue_IdMatchedGoldenRecordId(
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
    // Only id-matched golden ids can match here, so equal logicalIds across entity types do not
    // make the ids equal.
    if (o instanceof IdMatchedGoldenRecordId) {
      IdMatchedGoldenRecordId that = (IdMatchedGoldenRecordId) o;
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
