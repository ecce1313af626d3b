/*
 * Source id for id-matched entities: a LoadId plus an IdMatchedMasterRecordId. Every create
 * overload ends in create(LoadId, IdMatchedMasterRecordId).
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.LoadId;

@AutoValue
public abstract class IdMatchedSourceRecordId implements SourceExternalRecordId, IdMatchedEntityRecordId {

  @Override
  public abstract IdMatchedMasterRecordId masterRecordId();

  /**
   * The master's sourceId serves as the logicalId, so goldenRecordId ignores both the loadId and
   * the publisher, and loads of one record from any publisher share a golden id.
   */
  public Object logicalId() {
    return masterRecordId().sourceId();
  }

  public IdMatchedGoldenRecordId goldenRecordId() {
    return IdMatchedGoldenRecordId.create(logicalId());
  }

  public static IdMatchedSourceRecordId create(LoadId loadId, String publisherId, Object logicalId) {
    return create(loadId, IdMatchedMasterRecordId.create(publisherId, logicalId));
  }

  public static IdMatchedSourceRecordId create(LoadId loadId, IdMatchedMasterRecordId masterRecordId) {
    return new AutoValue_IdMatchedSourceRecordId(loadId, masterRecordId);
  }

  public static IdMatchedSourceRecordId create(long loadId, IdMatchedMasterRecordId masterRecordId) {
    return create(LoadId.valueOf(loadId), masterRecordId);
  }

}
