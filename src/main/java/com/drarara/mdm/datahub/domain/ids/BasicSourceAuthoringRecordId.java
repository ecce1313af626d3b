/*
 * Source-side id for basic entities: a LoadId plus a logicalId, where the logicalId alone maps
 * back to the golden id. Every create overload ends in create(LoadId, Object), which stores the
 * transformed logicalId.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer;

@AutoValue
public abstract class BasicSourceAuthoringRecordId implements SourceAuthoringRecordId, BasicEntityRecordId {

  private static final DataRowValueTransformer VALUE_TRANSFORMER = new DataRowValueTransformer();

  @Override
  public abstract Object logicalId();

  @Override
  public BasicGoldenRecordId goldenRecordId() {
    return BasicGoldenRecordId.create(logicalId());
  }

  public static BasicSourceAuthoringRecordId create(LoadId loadId, Object logicalId) {
    return new AutoValue_BasicSourceAuthoringRecordId(loadId, VALUE_TRANSFORMER.apply(logicalId));
  }

  public static BasicSourceAuthoringRecordId create(LoadId loadId, BasicGoldenRecordId goldenRecordId) {
    return create(loadId, goldenRecordId.logicalId());
  }

  public static BasicSourceAuthoringRecordId create(long loadId, BasicGoldenRecordId basicId) {
    return create(LoadId.valueOf(loadId), basicId);
  }

}
