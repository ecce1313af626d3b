/*
 * Holds an immutable pair of a data row and its duplicates data, built through the nested Builder
 * that ExplainRecordData.builder() returns. Each Builder setter rejects null, and build() fails
 * unless both values were set, so every instance has two non-null fields. equals, hashCode and
 * toString all work from those two fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain;

import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dups.DupsData;

final class AutoValue_ExplainRecordData extends ExplainRecordData {

  private final DataRow recordData;

  private final DupsData dupsData;

  /**
   * Private, so the only way to get an instance is Builder.build(), which has already checked both
   * values; this is why equals and hashCode below use the fields without null checks.
   */
  private AutoValue_ExplainRecordData(
      DataRow recordData,
      DupsData dupsData) {
    this.recordData = recordData;
    this.dupsData = dupsData;
  }

  @Override
  public DataRow getRecordData() {
    return recordData;
  }

  @Override
  public DupsData getDupsData() {
    return dupsData;
  }

  @Override
  public String toString() {
    return "ExplainRecordData{"
        + "recordData=" + recordData + ", "
        + "dupsData=" + dupsData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ExplainRecordData counts, not only this class, and the other side is read through its
    // getters.
    if (o instanceof ExplainRecordData) {
      ExplainRecordData that = (ExplainRecordData) o;
      return (this.recordData.equals(that.getRecordData()))
           && (this.dupsData.equals(that.getDupsData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is folded in as h = (h * 1000003) ^ fieldHash, starting from 1; int
    // multiplication wraps on overflow, which does not matter for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.recordData.hashCode();
    h$ *= 1000003;
    h$ ^= this.dupsData.hashCode();
    return h$;
  }

  static final class Builder extends ExplainRecordData.Builder {
    private DataRow recordData;
    private DupsData dupsData;
    Builder() {
    }
    @Override
    public ExplainRecordData.Builder recordData(DataRow recordData) {
      if (recordData == null) {
        throw new NullPointerException("Null recordData");
      }
      this.recordData = recordData;
      return this;
    }
    @Override
    public ExplainRecordData.Builder dupsData(DupsData dupsData) {
      if (dupsData == null) {
        throw new NullPointerException("Null dupsData");
      }
      this.dupsData = dupsData;
      return this;
    }
    @Override
    public ExplainRecordData build() {
      // If neither setter was called the message reads "Missing required properties: recordData
      // dupsData"; each missing name is appended with a leading space.
      if (this.recordData == null
          || this.dupsData == null) {
        StringBuilder missing = new StringBuilder();
        if (this.recordData == null) {
          missing.append(" recordData");
        }
        if (this.dupsData == null) {
          missing.append(" dupsData");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExplainRecordData(
          this.recordData,
          this.dupsData);
    }
  }

}
