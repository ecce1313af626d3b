/*
 * Identifies a record by an entity key string, a view type and a RecordID, and requires all three
 * to be non-null at construction. Equality and hashing combine all three, so two keys match only
 * when every part matches, which lets instances serve as map keys.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_AtomicNamedQueryService_RecordKey extends AtomicNamedQueryService.RecordKey {

  private final String entityKey;

  private final DataAccessViewType viewType;

  private final RecordID recordID;

  AutoValue_AtomicNamedQueryService_RecordKey(
      String entityKey,
      DataAccessViewType viewType,
      RecordID recordID) {
    // Each part is checked in order, so the first null found is named in the exception; for
    // example, a valid entityKey with a null viewType gives "Null viewType".
    if (entityKey == null) {
      throw new NullPointerException("Null entityKey");
    }
    this.entityKey = entityKey;
    if (viewType == null) {
      throw new NullPointerException("Null viewType");
    }
    this.viewType = viewType;
    if (recordID == null) {
      throw new NullPointerException("Null recordID");
    }
    this.recordID = recordID;
  }

  @Override
  String entityKey() {
    return entityKey;
  }

  @Override
  DataAccessViewType viewType() {
    return viewType;
  }

  @Override
  RecordID recordID() {
    return recordID;
  }

  @Override
  public String toString() {
    return "RecordKey{"
        + "entityKey=" + entityKey + ", "
        + "viewType=" + viewType + ", "
        + "recordID=" + recordID
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any RecordKey implementation can compare equal, because the other side is read through its
    // accessors.
    if (o instanceof AtomicNamedQueryService.RecordKey) {
      AtomicNamedQueryService.RecordKey that = (AtomicNamedQueryService.RecordKey) o;
      return this.entityKey.equals(that.entityKey())
          && this.viewType.equals(that.viewType())
          && this.recordID.equals(that.recordID());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in its hash. The result
    // depends on field order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entityKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.viewType.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordID.hashCode();
    return h$;
  }

}
