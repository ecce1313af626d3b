/*
 * Immutable implementation of GoldenValue, built only through its nested Builder. dataRow and
 * status are required, while updator and updateDate may be null. equals accepts any GoldenValue
 * and compares it field by field through the getters, and hashCode covers the same four fields.
 * This keeps equal values hashing alike.
 */
package com.drarara.mdm.dataui.domain.fieldvalue;

import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_GoldenValue extends GoldenValue {

  private final DataRow dataRow;

  @Nullable
  private final String updator;

  @Nullable
  private final Date updateDate;

  private final GoldenValueStatus status;

  /**
   * The constructor is private, so every instance comes from Builder.build, which has already
   * ensured that dataRow and status are non-null.
   */
  private AutoValue_GoldenValue(
      final DataRow dataRow,
      @Nullable final String updator,
      @Nullable final Date updateDate,
      final GoldenValueStatus status) {
    this.dataRow = dataRow;
    this.updator = updator;
    this.updateDate = updateDate;
    this.status = status;
  }

  @Override
  public DataRow getDataRow() {
    return dataRow;
  }

  @Nullable
  @Override
  public String getUpdator() {
    return updator;
  }

  @Nullable
  @Override
  public Date getUpdateDate() {
    return updateDate;
  }

  @Override
  public GoldenValueStatus getStatus() {
    return status;
  }

  @Override
  public String toString() {
    return "GoldenValue{"
        + "dataRow=" + dataRow + ", "
        + "updator=" + updator + ", "
        + "updateDate=" + updateDate + ", "
        + "status=" + status
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison works against any GoldenValue implementation, not just this class. The two
    // nullable fields count as equal when both are null.
    if (o instanceof GoldenValue) {
      GoldenValue that = (GoldenValue) o;
      return this.dataRow.equals(that.getDataRow())
          && (this.updator == null ? that.getUpdator() == null : this.updator.equals(that.getUpdator()))
          && (this.updateDate == null ? that.getUpdateDate() == null : this.updateDate.equals(that.getUpdateDate()))
          && this.status.equals(that.getStatus());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, then for each field in declaration order multiplies by 1000003 and XORs in
    // that field's hash. A null updator or updateDate contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataRow.hashCode();
    h$ *= 1000003;
    h$ ^= (updator == null) ? 0 : updator.hashCode();
    h$ *= 1000003;
    h$ ^= (updateDate == null) ? 0 : updateDate.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    return h$;
  }

  /**
   * Setters for required properties throw NullPointerException at once on null. Optional
   * properties accept null and simply stay unset.
   */
  static final class Builder extends GoldenValue.Builder {
    private DataRow dataRow;
    private String updator;
    private Date updateDate;
    private GoldenValueStatus status;
    Builder() {
    }
    @Override
    public GoldenValue.Builder dataRow(final DataRow dataRow) {
      if (dataRow == null) {
        throw new NullPointerException("Null dataRow");
      }
      this.dataRow = dataRow;
      return this;
    }
    @Override
    public GoldenValue.Builder updator(@Nullable final String updator) {
      this.updator = updator;
      return this;
    }
    @Override
    public GoldenValue.Builder updateDate(@Nullable final Date updateDate) {
      this.updateDate = updateDate;
      return this;
    }
    @Override
    public GoldenValue.Builder status(final GoldenValueStatus status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }
    @Override
    public GoldenValue build() {
      // Every missing required property is named in a single message. For example, if neither was
      // set, the message reads "Missing required properties: dataRow status".
      if (dataRow == null
          || status == null) {
        final StringBuilder missing = new StringBuilder();
        if (dataRow == null) {
          missing.append(" dataRow");
        }
        if (status == null) {
          missing.append(" status");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GoldenValue(
          this.dataRow,
          this.updator,
          this.updateDate,
          this.status);
    }
  }

}
