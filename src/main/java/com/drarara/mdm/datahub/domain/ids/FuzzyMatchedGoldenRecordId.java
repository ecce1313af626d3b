/*
 * Golden id for fuzzy-matched entities, holding one logicalId that is stored after
 * DataRowValueTransformer and printed as GoldenId(...).
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer;

import javax.annotation.Nullable;

@AutoValue
public abstract class FuzzyMatchedGoldenRecordId implements GoldenRecordId, FuzzyMatchedEntityRecordId {

  private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

  @Override
  public abstract Object logicalId();

  public static FuzzyMatchedGoldenRecordId create(Object logicalId) {
    // A RecordId passed as the logicalId fails with IllegalStateException before any transform
    // runs.
    Preconditions.checkState(!(logicalId instanceof RecordId), "logicalId should not be a RecordId");
    return new AutoValue_FuzzyMatchedGoldenRecordId(VALUE_TRANSFORMER.apply(logicalId));
  }
  
  @Nullable
  public static FuzzyMatchedGoldenRecordId maybeCreateFromOptionalLogicalId(@Nullable Object optionalLogicalId){
    // Null-tolerant entry point: null returns null without reaching create, and any other value
    // goes through create and its checks.
    return optionalLogicalId == null ? null : create(optionalLogicalId);
  }

  @Override
  public final String toString() {
    return "GoldenId(" + logicalId() + ")";
  }

}
