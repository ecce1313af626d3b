/*
 * Holds, immutably, the two per-attribute maps of a record ID select: each ID attribute's
 * result-set alias and its data type. The parent's create checks that both maps have the same key
 * set before calling this constructor. Its createRecordIdFromResultSet reads the maps back through
 * the two getters, so value equality here covers exactly those two maps.
 */
package com.drarara.mdm.datahub.sqlgen.id;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;

final class AutoValue_RecordIdSelectMetadata extends RecordIdSelectMetadata {

  private final ImmutableMap<String, String> idAttributesResultSetAliases;

  private final ImmutableMap<String, DataTypeInfo> idAttributesDataTypes;

  AutoValue_RecordIdSelectMetadata(
      ImmutableMap<String, String> idAttributesResultSetAliases,
      ImmutableMap<String, DataTypeInfo> idAttributesDataTypes) {
    // Nulls are rejected in parameter order, so when both maps are null the message names
    // idAttributesResultSetAliases.
    if (idAttributesResultSetAliases == null) {
      throw new NullPointerException("Null idAttributesResultSetAliases");
    }
    this.idAttributesResultSetAliases = idAttributesResultSetAliases;
    if (idAttributesDataTypes == null) {
      throw new NullPointerException("Null idAttributesDataTypes");
    }
    this.idAttributesDataTypes = idAttributesDataTypes;
  }

  @Override
  public ImmutableMap<String, String> getIdAttributesResultSetAliases() {
    return idAttributesResultSetAliases;
  }

  @Override
  public ImmutableMap<String, DataTypeInfo> getIdAttributesDataTypes() {
    return idAttributesDataTypes;
  }

  @Override
  public String toString() {
    return "RecordIdSelectMetadata{"
        + "idAttributesResultSetAliases=" + idAttributesResultSetAliases + ", "
        + "idAttributesDataTypes=" + idAttributesDataTypes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any RecordIdSelectMetadata can be equal, not only this class, because the other object's
    // maps are read through its getters. A null argument fails instanceof and yields false.
    if (o instanceof RecordIdSelectMetadata) {
      RecordIdSelectMetadata that = (RecordIdSelectMetadata) o;
      return this.idAttributesResultSetAliases.equals(that.getIdAttributesResultSetAliases())
          && this.idAttributesDataTypes.equals(that.getIdAttributesDataTypes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= idAttributesResultSetAliases.hashCode();
    h$ *= 1000003;
    h$ ^= idAttributesDataTypes.hashCode();
    return h$;
  }

}
