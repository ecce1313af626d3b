/*
 * Immutable implementation of MergeSuggestionRecord together with its builder. The builder
 * collects the four fields, and build checks that dataRow and mastersCount were supplied before
 * calling the private constructor. equals, hashCode and toString each cover all four fields, with
 * the two nullable ones handled explicitly.
 */
package com.drarara.mdm.datahub.dups.suggestion;

import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dups.SuggestionId;

import javax.annotation.Nullable;

final class AutoValue_MergeSuggestionRecord extends MergeSuggestionRecord {

  private final @Nullable SuggestionId suggestionId;
  private final DataRow dataRow;
  private final @Nullable Integer confidenceScore;
  /**
   * A primitive with no null state, so the builder tracks separately whether it was set.
   */
  private final long mastersCount;

  private AutoValue_MergeSuggestionRecord(
      @Nullable SuggestionId suggestionId,
      DataRow dataRow,
      @Nullable Integer confidenceScore,
      long mastersCount) {
    this.suggestionId = suggestionId;
    this.dataRow = dataRow;
    this.confidenceScore = confidenceScore;
    this.mastersCount = mastersCount;
  }

  @Nullable
  @Override
  public SuggestionId getSuggestionId() {
    return suggestionId;
  }

  @Override
  public DataRow getDataRow() {
    return dataRow;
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

  @Override
  public String toString() {
    return "MergeSuggestionRecord{"
        + "suggestionId=" + suggestionId + ", "
        + "dataRow=" + dataRow + ", "
        + "confidenceScore=" + confidenceScore + ", "
        + "mastersCount=" + mastersCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MergeSuggestionRecord) {
      MergeSuggestionRecord that = (MergeSuggestionRecord) o;
      // Accepts any MergeSuggestionRecord and compares through its getters; nullable fields are
      // equal when both are null.
      return ((this.suggestionId == null) ? (that.getSuggestionId() == null) : this.suggestionId.equals(that.getSuggestionId()))
           && this.dataRow.equals(that.getDataRow())
           && ((this.confidenceScore == null) ? (that.getConfidenceScore() == null) : this.confidenceScore.equals(that.getConfidenceScore()))
           && this.mastersCount == that.getMastersCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order, multiplying by 1000003 and then XOR-ing each field's
    // hash; null fields contribute 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (suggestionId == null) ? 0 : this.suggestionId.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataRow.hashCode();
    h$ *= 1000003;
    h$ ^= (confidenceScore == null) ? 0 : this.confidenceScore.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XOR-ing its high and low halves; a count of 3
    // contributes 3.
    h$ ^= (int) ((mastersCount >>> 32) ^ mastersCount);
    return h$;
  }

  static final class Builder extends MergeSuggestionRecord.Builder {
    private SuggestionId suggestionId;
    private DataRow dataRow;
    private Integer confidenceScore;
    private long mastersCount;
    /**
     * Bit 1 records that mastersCount was given, because 0 is a valid count and cannot mark
     * absence.
     */
    private byte set$0;
    @Override
    public MergeSuggestionRecord.Builder suggestionId(@Nullable SuggestionId suggestionId) {
      this.suggestionId = suggestionId;
      return this;
    }
    @Override
    public MergeSuggestionRecord.Builder dataRow(DataRow dataRow) {
      // dataRow is the only setter that rejects null at once; the nullable setters store null as
      // given.
      if (dataRow == null) {
        throw new NullPointerException("Null dataRow");
      }
      this.dataRow = dataRow;
      return this;
    }
    @Override
    public MergeSuggestionRecord.Builder confidenceScore(@Nullable Integer confidenceScore) {
      this.confidenceScore = confidenceScore;
      return this;
    }
    @Override
    public MergeSuggestionRecord.Builder mastersCount(long mastersCount) {
      this.mastersCount = mastersCount;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public MergeSuggestionRecord build() {
      // Fails if either required property is missing and names each one, so a builder with neither
      // set reports "Missing required properties: dataRow mastersCount".
      if (set$0 != 1 || this.dataRow == null) {
        StringBuilder missing = new StringBuilder();
        if (this.dataRow == null) {
          missing.append(" dataRow");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" mastersCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MergeSuggestionRecord(
          this.suggestionId,
          this.dataRow,
          this.confidenceScore,
          this.mastersCount);
    }
  }

}
