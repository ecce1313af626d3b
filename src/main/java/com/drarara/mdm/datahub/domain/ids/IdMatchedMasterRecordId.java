/*
 * Master id for id-matched entities: a PublisherId plus a sourceId of any type, stored after
 * DataRowValueTransformer. Its sourceId doubles as the logicalId, so goldenRecordId maps each
 * master id to an IdMatchedGoldenRecordId with that value.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.PublisherId;
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer;

@AutoValue
public abstract class IdMatchedMasterRecordId implements MasterRecordId, IdMatchedEntityRecordId {

  private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

  public Object logicalId() {
    return sourceId();
  }

  public static IdMatchedMasterRecordId create(String publisherId, Object sourceId) {
    return create(PublisherId.valueOf(publisherId), VALUE_TRANSFORMER.apply(sourceId));
  }

  public static IdMatchedMasterRecordId create(PublisherId publisherId, Object sourceId) {
    return new AutoValue_IdMatchedMasterRecordId(publisherId, VALUE_TRANSFORMER.apply(sourceId));
  }

  /**
   * The publisherId is dropped, so two publishers with the same sourceId give equal golden ids.
   */
  public IdMatchedGoldenRecordId goldenRecordId() {
    return IdMatchedGoldenRecordId.create(logicalId());
  }

  @Override
  public final String toString() {
    return "MasterId(" + publisherIdString() + " • " + sourceId() + ")";
  }
}
