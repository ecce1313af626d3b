/*
 * Immutable value for one master record in a duplicate snapshot. It holds the id of the golden
 * record it belongs to, its data row, a confirmed flag, a publisher id, and optional
 * exclusion-group and suggestion ids. Instances come only from the nested Builder. The setters for
 * the golden id, data row and publisher id reject null immediately, and a one-bit mask records
 * whether confirmed was set. build lists every missing required property in a single
 * IllegalStateException. equals compares against any DupsMasterRecord through its getters, and
 * treats the two nullable ids as equal only when both are null or equal.
 */
package com.drarara.mdm.datahub.dups;

import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import javax.annotation.Nullable;

final class AutoValue_DupsData_DupsMasterRecord extends DupsData.DupsMasterRecord {

  /**
   * Stored explicitly, unlike the master's own id, which is read from dataRow; this is how the
   * master points at its golden record.
   */
  private final RecordID goldenRecordId;

  private final DataRow dataRow;

  private final boolean confirmed;

  private final String publisherId;

  @Nullable
  private final ExclusionGroupId exclusionGroupId;

  @Nullable
  private final SuggestionId suggestionId;

  private AutoValue_DupsData_DupsMasterRecord(
      RecordID goldenRecordId,
      DataRow dataRow,
      boolean confirmed,
      String publisherId,
      @Nullable ExclusionGroupId exclusionGroupId,
      @Nullable SuggestionId suggestionId) {
    this.goldenRecordId = goldenRecordId;
    this.dataRow = dataRow;
    this.confirmed = confirmed;
    this.publisherId = publisherId;
    this.exclusionGroupId = exclusionGroupId;
    this.suggestionId = suggestionId;
  }

  @Override
  public RecordID getGoldenRecordId() {
    return goldenRecordId;
  }

  @Override
  public DataRow getDataRow() {
    return dataRow;
  }

  @Override
  public boolean isConfirmed() {
    return confirmed;
  }

  @Override
  public String getPublisherId() {
    return publisherId;
  }

  @Nullable
  @Override
  public ExclusionGroupId getExclusionGroupId() {
    return exclusionGroupId;
  }

  @Nullable
  @Override
  public SuggestionId getSuggestionId() {
    return suggestionId;
  }

  @Override
  public String toString() {
    return "DupsMasterRecord{"
        + "goldenRecordId=" + goldenRecordId + ", "
        + "dataRow=" + dataRow + ", "
        + "confirmed=" + confirmed + ", "
        + "publisherId=" + publisherId + ", "
        + "exclusionGroupId=" + exclusionGroupId + ", "
        + "suggestionId=" + suggestionId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Because the test is against the abstract type, a record of this class can equal any other
    // DupsMasterRecord implementation with the same getter values.
    if (o instanceof DupsData.DupsMasterRecord) {
      DupsData.DupsMasterRecord that = (DupsData.DupsMasterRecord) o;
      return this.goldenRecordId.equals(that.getGoldenRecordId())
          && this.dataRow.equals(that.getDataRow())
          && this.confirmed == that.isConfirmed()
          && this.publisherId.equals(that.getPublisherId())
          && (this.exclusionGroupId == null ? that.getExclusionGroupId() == null : this.exclusionGroupId.equals(that.getExclusionGroupId()))
          && (this.suggestionId == null ? that.getSuggestionId() == null : this.suggestionId.equals(that.getSuggestionId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= goldenRecordId.hashCode();
    h$ *= 1000003;
    h$ ^= dataRow.hashCode();
    h$ *= 1000003;
    // Same constants as Boolean.hashCode for true and false.
    h$ ^= confirmed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= publisherId.hashCode();
    h$ *= 1000003;
    // A null optional id contributes 0, matching equals, which treats two nulls as equal.
    h$ ^= (exclusionGroupId == null) ? 0 : exclusionGroupId.hashCode();
    h$ *= 1000003;
    h$ ^= (suggestionId == null) ? 0 : suggestionId.hashCode();
    return h$;
  }

  static final class Builder extends DupsData.DupsMasterRecord.Builder {
    private RecordID goldenRecordId;
    private DataRow dataRow;
    private boolean confirmed;
    private String publisherId;
    private ExclusionGroupId exclusionGroupId;
    private SuggestionId suggestionId;
    /**
     * Only bit value 1 is used, marking that confirmed was set, because a boolean field cannot
     * show "unset" on its own.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DupsData.DupsMasterRecord.Builder goldenRecordId(RecordID goldenRecordId) {
      if (goldenRecordId == null) {
        throw new NullPointerException("Null goldenRecordId");
      }
      this.goldenRecordId = goldenRecordId;
      return this;
    }
    @Override
    public DupsData.DupsMasterRecord.Builder dataRow(DataRow dataRow) {
      if (dataRow == null) {
        throw new NullPointerException("Null dataRow");
      }
      this.dataRow = dataRow;
      return this;
    }
    @Override
    public DupsData.DupsMasterRecord.Builder confirmed(boolean confirmed) {
      this.confirmed = confirmed;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DupsData.DupsMasterRecord.Builder publisherId(String publisherId) {
      // Fails at set time rather than at build, so the stack trace points at the caller that
      // passed null.
      if (publisherId == null) {
        throw new NullPointerException("Null publisherId");
      }
      this.publisherId = publisherId;
      return this;
    }
    @Override
    public DupsData.DupsMasterRecord.Builder exclusionGroupId(@Nullable ExclusionGroupId exclusionGroupId) {
      this.exclusionGroupId = exclusionGroupId;
      return this;
    }
    @Override
    public DupsData.DupsMasterRecord.Builder suggestionId(@Nullable SuggestionId suggestionId) {
      this.suggestionId = suggestionId;
      return this;
    }
    @Override
    public DupsData.DupsMasterRecord build() {
      // set$0 is 1 only after confirmed was called. For example, if goldenRecordId and confirmed
      // were never set, the message reads "Missing required properties: goldenRecordId confirmed".
      if (set$0 != 1
          || this.goldenRecordId == null
          || this.dataRow == null
          || this.publisherId == null) {
        StringBuilder missing = new StringBuilder();
        if (this.goldenRecordId == null) {
          missing.append(" goldenRecordId");
        }
        if (this.dataRow == null) {
          missing.append(" dataRow");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" confirmed");
        }
        if (this.publisherId == null) {
          missing.append(" publisherId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsData_DupsMasterRecord(
          this.goldenRecordId,
          this.dataRow,
          this.confirmed,
          this.publisherId,
          this.exclusionGroupId,
          this.suggestionId);
    }
  }

}
