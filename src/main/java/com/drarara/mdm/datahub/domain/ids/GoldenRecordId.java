/*
 * Common golden id contract, with a factory that picks the concrete golden id class from the
 * EntityType.
 */
package com.drarara.mdm.datahub.domain.ids;

import com.drarara.mdm.core.domain.EntityType;

public interface GoldenRecordId extends RecordId {

  Object logicalId();

  public static GoldenRecordId create(EntityType entityType, Object logicalId) {
    // A null entityType throws NullPointerException at the switch, and an unlisted constant
    // reaches the RuntimeException.
    switch (entityType) {
      case BASIC:
        return BasicGoldenRecordId.create(logicalId);
      case ID_MATCHED:
        return IdMatchedGoldenRecordId.create(logicalId);
      case FUZZY_MATCHED:
        return FuzzyMatchedGoldenRecordId.create(logicalId);
      default:
        throw new RuntimeException("Unsupported entityType:" + entityType);
    }
  }
}
