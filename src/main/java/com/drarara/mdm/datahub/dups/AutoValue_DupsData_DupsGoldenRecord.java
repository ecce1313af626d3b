/*
 * Immutable value for one golden record in a duplicate snapshot: its data row, a confirmed flag,
 * an optional confidence score, a count of masters and an optional suggestion id. The private
 * constructor is reached only through the nested Builder. The Builder rejects a null data row at
 * once, tracks which primitive properties were set with a bitmask, and reports every missing
 * required property together in build. equals and hashCode treat the two nullable fields as equal
 * when both are null.
 */
package com.drarara.mdm.datahub.dups;

import com.drarara.mdm.datahub.dataaccess.DataRow;

import javax.annotation.Nullable;

final class AutoValue_DupsData_DupsGoldenRecord extends DupsData.DupsGoldenRecord {

  private final DataRow dataRow;

  private final boolean confirmed;

  /**
   * Boxed and nullable so that "no score" is distinct from a score of 0.
   */
  @Nullable
  private final Integer confidenceScore;

  private final long mastersCount;

  @Nullable
  private final SuggestionId suggestionId;

  private AutoValue_DupsData_DupsGoldenRecord(
      DataRow dataRow,
      boolean confirmed,
      @Nullable Integer confidenceScore,
      long mastersCount,
      @Nullable SuggestionId suggestionId) {
    this.dataRow = dataRow;
    this.confirmed = confirmed;
    this.confidenceScore = confidenceScore;
    this.mastersCount = mastersCount;
    this.suggestionId = suggestionId;
  }

  @Override
  public DataRow getDataRow() {
    return dataRow;
  }

  @Override
  public boolean isConfirmed() {
    return confirmed;
  }

  @Nullable
  @Override
  public Integer getConfidenceScore() {
    return confidenceScore;
  }

  @Override
  public long getMastersCount() {
    return mastersCount;
  }

  @Nullable
  @Override
  public SuggestionId getSuggestionId() {
    return suggestionId;
  }

  @Override
  public String toString() {
    return "DupsGoldenRecord{"
        + "dataRow=" + dataRow + ", "
        + "confirmed=" + confirmed + ", "
        + "confidenceScore=" + confidenceScore + ", "
        + "mastersCount=" + mastersCount + ", "
        + "suggestionId=" + suggestionId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DupsData.DupsGoldenRecord) {
      DupsData.DupsGoldenRecord that = (DupsData.DupsGoldenRecord) o;
      return this.dataRow.equals(that.getDataRow())
          && this.confirmed == that.isConfirmed()
          && (this.confidenceScore == null ? that.getConfidenceScore() == null : this.confidenceScore.equals(that.getConfidenceScore()))
          && this.mastersCount == that.getMastersCount()
          && (this.suggestionId == null ? that.getSuggestionId() == null : this.suggestionId.equals(that.getSuggestionId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataRow.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= confirmed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (confidenceScore == null) ? 0 : confidenceScore.hashCode();
    h$ *= 1000003;
    // Folds the high 32 bits onto the low 32 bits, as Long.hashCode does, so a count above the int
    // range still changes the hash.
    h$ ^= (int) ((mastersCount >>> 32) ^ mastersCount);
    h$ *= 1000003;
    h$ ^= (suggestionId == null) ? 0 : suggestionId.hashCode();
    return h$;
  }

  static final class Builder extends DupsData.DupsGoldenRecord.Builder {
    private DataRow dataRow;
    private boolean confirmed;
    private Integer confidenceScore;
    private long mastersCount;
    private SuggestionId suggestionId;
    /**
     * Primitives cannot be null, so each bit records whether its setter ran: bit value 1 for
     * confirmed and 2 for mastersCount.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DupsData.DupsGoldenRecord.Builder dataRow(DataRow dataRow) {
      if (dataRow == null) {
        throw new NullPointerException("Null dataRow");
      }
      this.dataRow = dataRow;
      return this;
    }
    @Override
    public DupsData.DupsGoldenRecord.Builder confirmed(boolean confirmed) {
      this.confirmed = confirmed;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DupsData.DupsGoldenRecord.Builder confidenceScore(@Nullable Integer confidenceScore) {
      this.confidenceScore = confidenceScore;
      return this;
    }
    @Override
    public DupsData.DupsGoldenRecord.Builder mastersCount(long mastersCount) {
      this.mastersCount = mastersCount;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DupsData.DupsGoldenRecord.Builder suggestionId(@Nullable SuggestionId suggestionId) {
      this.suggestionId = suggestionId;
      return this;
    }
    @Override
    public DupsData.DupsGoldenRecord build() {
      // Both bits set gives 3; any other value means a primitive was never set. For example, if
      // only confirmed(true) and dataRow were called, set$0 is 1 and the message ends "
      // mastersCount".
      if (set$0 != 3
          || this.dataRow == null) {
        StringBuilder missing = new StringBuilder();
        if (this.dataRow == null) {
          missing.append(" dataRow");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" confirmed");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" mastersCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsData_DupsGoldenRecord(
          this.dataRow,
          this.confirmed,
          this.confidenceScore,
          this.mastersCount,
          this.suggestionId);
    }
  }

}
