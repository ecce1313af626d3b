/*
 * Immutable pair of a PublisherId and a sourceId of any type behind
 * IdMatchedMasterRecordId.create; both are required and together decide equality and hashing.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.PublisherId;

final class AutoValue_IdMatchedMasterRecordId extends IdMatchedMasterRecordId {

  private final PublisherId publisherId;
  /**
   * The sourceId is held as Object, so equality rests on the stored value's own equals: if an
   * Integer and a Long with the same number reach this field, they are unequal.
   */
  private final Object sourceId;

  AutoValue_IdMatchedMasterRecordId(
      PublisherId publisherId,
      Object sourceId) {
    // publisherId is checked first, so when both are null the message names publisherId.
    if (publisherId == null) {
      throw new NullPointerException("Null publisherId");
    }
    this.publisherId = publisherId;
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
  public Object sourceId() {
    return sourceId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IdMatchedMasterRecordId) {
      IdMatchedMasterRecordId that = (IdMatchedMasterRecordId) o;
      return this.publisherId.equals(that.publisherId())
          && this.sourceId.equals(that.sourceId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.publisherId.hashCode();
    h$ *= 1000003;
    h$ ^= this.sourceId.hashCode();
    return h$;
  }

}
