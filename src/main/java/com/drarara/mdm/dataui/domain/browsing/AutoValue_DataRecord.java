/*
 * Immutable value implementation behind DataRecord: it holds one record's row values plus the ids
 * of the previous and next records, where either id may be null. DataRecord.create passes all
 * three values to the constructor. Equality and hashing are worked out from those three fields.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import javax.annotation.Nullable;

final class AutoValue_DataRecord extends DataRecord {

  private final DataRow recordValues;

  @Nullable
  private final RecordID prevRecordId;

  @Nullable
  private final RecordID nextRecordId;

  AutoValue_DataRecord(DataRow recordValues, @Nullable RecordID prevRecordId, @Nullable RecordID nextRecordId) {
    // Only the row values are required. Both neighbour ids may be null, for example when the
    // record is first or last, or when DataRecord.create(current) is used.
    if (recordValues == null) {
      throw new NullPointerException("Null recordValues");
    }
    this.recordValues = recordValues;
    this.prevRecordId = prevRecordId;
    this.nextRecordId = nextRecordId;
  }

  @Override
  public DataRow getRecordValues() {
    return recordValues;
  }

  @Nullable
  @Override
  public RecordID getPrevRecordId() {
    return prevRecordId;
  }

  @Nullable
  @Override
  public RecordID getNextRecordId() {
    return nextRecordId;
  }

  @Override
  public String toString() {
    return "DataRecord{"
        + "recordValues=" + recordValues + ", "
        + "prevRecordId=" + prevRecordId + ", "
        + "nextRecordId=" + nextRecordId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The comparison goes through the DataRecord getters, so any DataRecord implementation holding
    // equal values counts as equal. Null ids match only null ids.
    if (o instanceof DataRecord) {
      DataRecord that = (DataRecord) o;
      return this.recordValues.equals(that.getRecordValues())
          && (this.prevRecordId == null ? that.getPrevRecordId() == null : this.prevRecordId.equals(that.getPrevRecordId()))
          && (this.nextRecordId == null ? that.getNextRecordId() == null : this.nextRecordId.equals(that.getNextRecordId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing in the field's hash.
    // Arithmetic wraps on int overflow. A null id adds 0, so with both ids null the result is
    // ((1000003 ^ h) * 1000003) * 1000003, where h is the row hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.recordValues.hashCode();
    h$ *= 1000003;
    h$ ^= (prevRecordId == null) ? 0 : this.prevRecordId.hashCode();
    h$ *= 1000003;
    h$ ^= (nextRecordId == null) ? 0 : this.nextRecordId.hashCode();
    return h$;
  }

}
