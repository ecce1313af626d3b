/*
 * Golden id for basic entities, keyed by one logicalId that is passed through
 * DataRowValueTransformer before it is stored.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer;

@AutoValue
public abstract class BasicGoldenRecordId implements GoldenRecordId, BasicEntityRecordId {

  private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

  @Override
  public abstract Object logicalId();

  public static BasicGoldenRecordId create(Object logicalId) {
    // Passing another RecordId as the logicalId fails with IllegalStateException, so ids are never
    // nested.
    Preconditions.checkState(!(logicalId instanceof RecordId), "logicalId should not be a RecordId");
    return new AutoValue_BasicGoldenRecordId(VALUE_TRANSFORMER.apply(logicalId));
  }

  @Override
  public final String toString() {
    return "GoldenId(" + logicalId() + ")";
  }

}
