/*
 * Holds one result row as a RecordID plus an immutable map from string keys to optional values,
 * and requires both references at construction. Equality and hashing combine the two, so rows
 * match only when the ID and every map entry match.
 */
package com.drarara.mdm.datahub.namedquery;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

final class AutoValue_NamedQueryRecordData extends NamedQueryRecordData {

  private final RecordID recordId;

  /**
   * Guava's ImmutableMap rejects null values, so an absent value has to appear as an empty
   * Optional rather than as null.
   */
  private final ImmutableMap<String, Optional<Object>> dataMap;

  AutoValue_NamedQueryRecordData(
      RecordID recordId,
      ImmutableMap<String, Optional<Object>> dataMap) {
    // Both checks run before any use, so recordId() and dataMap() never return null.
    if (recordId == null) {
      throw new NullPointerException("Null recordId");
    }
    this.recordId = recordId;
    if (dataMap == null) {
      throw new NullPointerException("Null dataMap");
    }
    this.dataMap = dataMap;
  }

  @Override
  public RecordID recordId() {
    return recordId;
  }

  @Override
  public ImmutableMap<String, Optional<Object>> dataMap() {
    return dataMap;
  }

  @Override
  public String toString() {
    return "NamedQueryRecordData{"
        + "recordId=" + recordId + ", "
        + "dataMap=" + dataMap
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any NamedQueryRecordData implementation. Map comparison follows Map.equals, so entry
    // order does not affect the result.
    if (o instanceof NamedQueryRecordData) {
      NamedQueryRecordData that = (NamedQueryRecordData) o;
      return this.recordId.equals(that.recordId())
          && this.dataMap.equals(that.dataMap());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.recordId.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataMap.hashCode();
    return h$;
  }

}
