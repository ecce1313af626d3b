/*
 * Immutable pair of an entity name and a map of record values, both required non-null, with
 * equality, hash code and text form taken from the two fields.
 */
package com.drarara.mdm.datahub.services.persist;

import com.drarara.mdm.core.domain.EntityName;

import java.util.Map;

final class AutoValue_LoadDataRecord extends LoadDataRecord {

  private final EntityName entityName;

  private final Map<String, Object> recordValues;

  /**
   * Both arguments are checked in order, so a null entity name is reported even when the map is
   * also null; the map is stored as passed, so later changes to the caller's map show through.
   */
  AutoValue_LoadDataRecord(
      EntityName entityName,
      Map<String, Object> recordValues) {
    if (entityName == null) {
      throw new NullPointerException("Null entityName");
    }
    this.entityName = entityName;
    if (recordValues == null) {
      throw new NullPointerException("Null recordValues");
    }
    this.recordValues = recordValues;
  }

  @Override
  public EntityName entityName() {
    return entityName;
  }

  @Override
  public Map<String, Object> recordValues() {
    return recordValues;
  }

  @Override
  public String toString() {
    return "LoadDataRecord{"
        + "entityName=" + entityName + ", "
        + "recordValues=" + recordValues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any LoadDataRecord with equal accessor values is equal, not only this class.
    if (o instanceof LoadDataRecord) {
      LoadDataRecord that = (LoadDataRecord) o;
      return this.entityName.equals(that.entityName())
          && this.recordValues.equals(that.recordValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-xor per field; with both field hashes 0 the result is 1000003 squared wrapped
    // to int, which is -721379959.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entityName.hashCode();
    h$ *= 1000003;
    h$ ^= this.recordValues.hashCode();
    return h$;
  }

}
