/*
 * Immutable pair of a PublisherId and a String sourceId behind FuzzyMatchedMasterRecordId.create;
 * both are required and together decide equality and hashing, while ordering and text come from
 * the parent class.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.PublisherId;

final class AutoValue_FuzzyMatchedMasterRecordId extends FuzzyMatchedMasterRecordId {

  private final PublisherId publisherId;
  private final String sourceId;

  AutoValue_FuzzyMatchedMasterRecordId(
      PublisherId publisherId,
      String sourceId) {
    if (publisherId == null) {
      throw new NullPointerException("Null publisherId");
    }
    this.publisherId = publisherId;
    // Unlike the id-matched master id, sourceId here is a String that create passes through with
    // no value transformer.
    if (sourceId == null) {
      throw new NullPointerException("Null sourceId");
    }
    this.sourceId = sourceId;
  }

  @Override
  public PublisherId publisherId() {
    return publisherId;
  }

  @Override
  public String sourceId() {
    return sourceId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FuzzyMatchedMasterRecordId) {
      FuzzyMatchedMasterRecordId that = (FuzzyMatchedMasterRecordId) o;
      return this.publisherId.equals(that.publisherId())
          && this.sourceId.equals(that.sourceId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1, then multiplies by 1000003 and XORs in each field's hash in order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.publisherId.hashCode();
    h$ *= 1000003;
    h$ ^= this.sourceId.hashCode();
    return h$;
  }

}
