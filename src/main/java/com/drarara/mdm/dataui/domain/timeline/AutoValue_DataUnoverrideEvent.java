/*
 * Immutable value for a DataUnoverrideEvent: a required data row, event date and batch id, and an
 * optional updator. Instances exist only through the nested Builder, because the constructor is
 * private. Required setters throw on null, and build() throws IllegalStateException naming
 * whichever required values were never set. toString, equals and hashCode walk the four fields in
 * declaration order.
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_DataUnoverrideEvent extends DataUnoverrideEvent {
  private final DataRow dataRow;

  private final Date eventDate;

  private final BatchId batchId;

  /**
   * Nullable, unlike the other fields, which build() guarantees to be present.
   */
  @Nullable
  private final String updator;

  private AutoValue_DataUnoverrideEvent(
      DataRow dataRow,
      Date eventDate,
      BatchId batchId,
      @Nullable String updator) {
    this.dataRow = dataRow;
    this.eventDate = eventDate;
    this.batchId = batchId;
    this.updator = updator;
  }

  @Override
  public DataRow getDataRow() {
    return dataRow;
  }

  @Override
  public Date getEventDate() {
    return eventDate;
  }

  @Override
  public BatchId getBatchId() {
    return batchId;
  }

  @Nullable
  @Override
  public String getUpdator() {
    return updator;
  }

  @Override
  public String toString() {
    return "DataUnoverrideEvent{"
        + "dataRow=" + dataRow + ", "
        + "eventDate=" + eventDate + ", "
        + "batchId=" + batchId + ", "
        + "updator=" + updator
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DataUnoverrideEvent and compares field by field through its getters. Two events
    // with null updators and equal other fields are equal.
    if (o instanceof DataUnoverrideEvent) {
      DataUnoverrideEvent that = (DataUnoverrideEvent) o;
      return this.dataRow.equals(that.getDataRow())
          && this.eventDate.equals(that.getEventDate())
          && this.batchId.equals(that.getBatchId())
          && (this.updator == null ? that.getUpdator() == null : this.updator.equals(that.getUpdator()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // h$ starts at 1 and, for each field, is multiplied by 1000003 and then XORed with that
    // field's hash; a null updator XORs 0. The first step yields 1000003 XOR dataRow.hashCode(),
    // and any overflow wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataRow.hashCode();
    h$ *= 1000003;
    h$ ^= this.eventDate.hashCode();
    h$ *= 1000003;
    h$ ^= this.batchId.hashCode();
    h$ *= 1000003;
    h$ ^= (this.updator == null) ? 0 : this.updator.hashCode();
    return h$;
  }

  /**
   * Fields remain null until set. Values persist after build(), so calling it twice produces two
   * equal events.
   */
  static final class Builder extends DataUnoverrideEvent.Builder {
    private DataRow dataRow;
    private Date eventDate;
    private BatchId batchId;
    private String updator;
    Builder() {
    }
    @Override
    public DataUnoverrideEvent.Builder dataRow(DataRow dataRow) {
      // Rejecting null immediately means build() only ever sees required fields that are unset,
      // never ones explicitly nulled.
      if (dataRow == null) {
        throw new NullPointerException("Null dataRow");
      }
      this.dataRow = dataRow;
      return this;
    }
    @Override
    public DataUnoverrideEvent.Builder eventDate(Date eventDate) {
      if (eventDate == null) {
        throw new NullPointerException("Null eventDate");
      }
      this.eventDate = eventDate;
      return this;
    }
    @Override
    public DataUnoverrideEvent.Builder batchId(BatchId batchId) {
      if (batchId == null) {
        throw new NullPointerException("Null batchId");
      }
      this.batchId = batchId;
      return this;
    }
    @Override
    public DataUnoverrideEvent.Builder updator(@Nullable String updator) {
      // No null check, since updator is optional; passing null clears a previous value.
      this.updator = updator;
      return this;
    }
    @Override
    public DataUnoverrideEvent build() {
      if (this.dataRow == null
          || this.eventDate == null
          || this.batchId == null) {
        // If all three required values are missing, the message is "Missing required properties:
        // dataRow eventDate batchId".
        StringBuilder missing = new StringBuilder();
        if (this.dataRow == null) {
          missing.append(" dataRow");
        }
        if (this.eventDate == null) {
          missing.append(" eventDate");
        }
        if (this.batchId == null) {
          missing.append(" batchId");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataUnoverrideEvent(
          this.dataRow,
          this.eventDate,
          this.batchId,
          this.updator);
    }
  }

}
