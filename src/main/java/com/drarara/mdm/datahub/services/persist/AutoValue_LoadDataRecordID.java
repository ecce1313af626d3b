/*
 * Immutable pair of an entity name and a record ID, both required non-null, with equality, hash
 * code and text form taken from the two fields.
 */
package com.drarara.mdm.datahub.services.persist;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_LoadDataRecordID extends LoadDataRecordID {

  private final EntityName entityName;

  private final RecordID recordID;

  /**
   * Fails fast with NullPointerException naming the first null argument, checked entity name
   * first.
   */
  AutoValue_LoadDataRecordID(
      EntityName entityName,
      RecordID recordID) {
    if (entityName == null) {
      throw new NullPointerException("Null entityName");
    }
    this.entityName = entityName;
    if (recordID == null) {
      throw new NullPointerException("Null recordID");
    }
    this.recordID = recordID;
  }

  @Override
  public EntityName entityName() {
    return entityName;
  }

  @Override
  public RecordID recordID() {
    return recordID;
  }

  @Override
  public String toString() {
    return "LoadDataRecordID{"
        + "entityName=" + entityName + ", "
        + "recordID=" + recordID
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LoadDataRecordID, comparing through the accessors, so other subclasses with the
    // same values compare equal.
    if (o instanceof LoadDataRecordID) {
      LoadDataRecordID that = (LoadDataRecordID) o;
      return this.entityName.equals(that.entityName())
          && this.recordID.equals(that.recordID());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Order matters: swapping the two fields would change the hash, because each step multiplies
    // the running value before xoring in the next field hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entityName.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordID.hashCode();
    return h$;
  }

}
