/*
 * Identifies one record by entity key, data access view type and record ID as a concrete
 * NamedQueryService.RecordKey. All three final fields must be non-null, and together they define
 * equality, hashing and the text form.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_NamedQueryService_RecordKey extends NamedQueryService.RecordKey {

  private final String entityKey;

  private final DataAccessViewType viewType;

  private final RecordID recordID;

  AutoValue_NamedQueryService_RecordKey(
      String entityKey,
      DataAccessViewType viewType,
      RecordID recordID) {
    // A null component throws NullPointerException naming that field, so no partly built key is
    // ever returned.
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
    // Produces text such as RecordKey{entityKey=..., viewType=..., recordID=...}, using each
    // component's own toString.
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
    // Any RecordKey compares through its accessors; keys with the same entity key and record ID
    // but different view types stay distinct.
    if (o instanceof NamedQueryService.RecordKey) {
      NamedQueryService.RecordKey that = (NamedQueryService.RecordKey) o;
      return (this.entityKey.equals(that.entityKey()))
           && (this.viewType.equals(that.viewType()))
           && (this.recordID.equals(that.recordID()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For component hashes e, v and r this computes ((((1000003 ^ e) * 1000003) ^ v) * 1000003) ^
    // r, wrapping on int overflow.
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
