/*
 * Golden id for id-matched entities, holding one logicalId that is stored after
 * DataRowValueTransformer and printed as GoldenId(...); both the master and source ids derive it
 * from their sourceId.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer;

@AutoValue
public abstract class IdMatchedGoldenRecordId implements GoldenRecordId, IdMatchedEntityRecordId {

  private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

  @Override
  public abstract Object logicalId();

  public static IdMatchedGoldenRecordId create(Object logicalId) {
    // Passing another RecordId fails with IllegalStateException, which keeps ids from nesting.
    Preconditions.checkState(!(logicalId instanceof RecordId), "logicalId should not be a RecordId");
    return new AutoValue_IdMatchedGoldenRecordId(VALUE_TRANSFORMER.apply(logicalId));
  }

  @Override
  public final String toString() {
    return "GoldenId(" + logicalId() + ")";
  }

}
