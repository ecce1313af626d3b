/*
 * Source id for fuzzy-matched entities: a LoadId plus the FuzzyMatchedMasterRecordId it belongs
 * to. Each create overload builds or converts its parts and ends in create(LoadId,
 * FuzzyMatchedMasterRecordId).
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.PublisherId;

@AutoValue
public abstract class FuzzyMatchedSourceRecordId implements SourceExternalRecordId, FuzzyMatchedEntityRecordId {

  @Override
  public abstract FuzzyMatchedMasterRecordId masterRecordId();

  /**
   * Reads sourceId from the nested master id; the loadId plays no part.
   */
  public String sourceId() {
    return masterRecordId().sourceId();
  }

  public static FuzzyMatchedSourceRecordId create(LoadId loadId, String publisherId, String sourceId) {
    return create(loadId, FuzzyMatchedMasterRecordId.create(publisherId, sourceId));
  }

  public static FuzzyMatchedSourceRecordId create(LoadId loadId, PublisherId publisherId, String sourceId) {
    return create(loadId, FuzzyMatchedMasterRecordId.create(publisherId, sourceId));
  }

  public static FuzzyMatchedSourceRecordId create(LoadId loadId, FuzzyMatchedMasterRecordId masterRecordId) {
    return new AutoValue_FuzzyMatchedSourceRecordId(loadId, masterRecordId);
  }

  /**
   * A raw long load number is wrapped with LoadId.valueOf before delegating.
   */
  public static FuzzyMatchedSourceRecordId create(long loadId, FuzzyMatchedMasterRecordId loadRecordId) {
    return create(LoadId.valueOf(loadId), loadRecordId);
  }

}
