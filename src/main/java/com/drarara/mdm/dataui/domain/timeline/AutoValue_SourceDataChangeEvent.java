/*
 * Immutable value for a SourceDataChangeEvent: data row, event date, batch id, optional source id,
 * and the publisher of the change. Instances come only from the nested Builder, which refuses null
 * for the four required properties when they are set and, in build(), names any left unset.
 * sourceId sits between required fields, so toString, equals and hashCode each handle it
 * null-safely in fourth position.
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.publisher.Publisher;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_SourceDataChangeEvent extends SourceDataChangeEvent {
  private final DataRow dataRow;

  private final Date eventDate;

  private final BatchId batchId;

  /**
   * Nullable, unlike every other field here. A null sourceId prints as "sourceId=null".
   */
  @Nullable
  private final String sourceId;

  /**
   * Required even though it follows the optional sourceId; build() fails without it.
   */
  private final Publisher sourcePublisher;

  private AutoValue_SourceDataChangeEvent(
      DataRow dataRow,
      Date eventDate,
      BatchId batchId,
      @Nullable String sourceId,
      Publisher sourcePublisher) {
    this.dataRow = dataRow;
    this.eventDate = eventDate;
    this.batchId = batchId;
    this.sourceId = sourceId;
    this.sourcePublisher = sourcePublisher;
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
  public String getSourceId() {
    return sourceId;
  }

  @Override
  public Publisher getSourcePublisher() {
    return sourcePublisher;
  }

  @Override
  public String toString() {
    return "SourceDataChangeEvent{"
        + "dataRow=" + dataRow + ", "
        + "eventDate=" + eventDate + ", "
        + "batchId=" + batchId + ", "
        + "sourceId=" + sourceId + ", "
        + "sourcePublisher=" + sourcePublisher
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any SourceDataChangeEvent through its getters. Only sourceId is compared
    // null-safely, because the rest are known to be non-null.
    if (o instanceof SourceDataChangeEvent) {
      SourceDataChangeEvent that = (SourceDataChangeEvent) o;
      return this.dataRow.equals(that.getDataRow())
          && this.eventDate.equals(that.getEventDate())
          && this.batchId.equals(that.getBatchId())
          && (this.sourceId == null ? that.getSourceId() == null : this.sourceId.equals(that.getSourceId()))
          && this.sourcePublisher.equals(that.getSourcePublisher());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Five multiply-and-XOR rounds with 1000003. The fourth round XORs 0 when sourceId is null, so
    // events that differ only by a null versus a set sourceId usually hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataRow.hashCode();
    h$ *= 1000003;
    h$ ^= this.eventDate.hashCode();
    h$ *= 1000003;
    h$ ^= this.batchId.hashCode();
    h$ *= 1000003;
    h$ ^= (this.sourceId == null) ? 0 : this.sourceId.hashCode();
    h$ *= 1000003;
    h$ ^= this.sourcePublisher.hashCode();
    return h$;
  }

  /**
   * Setters return this for chaining, and field values persist across build() calls, so one
   * builder can yield several equal events.
   */
  static final class Builder extends SourceDataChangeEvent.Builder {
    private DataRow dataRow;
    private Date eventDate;
    private BatchId batchId;
    private String sourceId;
    private Publisher sourcePublisher;
    Builder() {
    }
    @Override
    public SourceDataChangeEvent.Builder dataRow(DataRow dataRow) {
      if (dataRow == null) {
        throw new NullPointerException("Null dataRow");
      }
      this.dataRow = dataRow;
      return this;
    }
    @Override
    public SourceDataChangeEvent.Builder eventDate(Date eventDate) {
      if (eventDate == null) {
        throw new NullPointerException("Null eventDate");
      }
      this.eventDate = eventDate;
      return this;
    }
    @Override
    public SourceDataChangeEvent.Builder batchId(BatchId batchId) {
      if (batchId == null) {
        throw new NullPointerException("Null batchId");
      }
      this.batchId = batchId;
      return this;
    }
    @Override
    public SourceDataChangeEvent.Builder sourceId(@Nullable String sourceId) {
      // Null is accepted and clears an earlier sourceId.
      this.sourceId = sourceId;
      return this;
    }
    @Override
    public SourceDataChangeEvent.Builder sourcePublisher(Publisher sourcePublisher) {
      // Checked immediately, so the error surfaces at this setter rather than later at build().
      if (sourcePublisher == null) {
        throw new NullPointerException("Null sourcePublisher");
      }
      this.sourcePublisher = sourcePublisher;
      return this;
    }
    @Override
    public SourceDataChangeEvent build() {
      if (this.dataRow == null
          || this.eventDate == null
          || this.batchId == null
          || this.sourcePublisher == null) {
        // Missing names are appended in field order. If only sourcePublisher is missing, the
        // message is "Missing required properties: sourcePublisher".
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
        if (this.sourcePublisher == null) {
          missing.append(" sourcePublisher");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Argument order must match the constructor, where sourceId comes before sourcePublisher.
      return new AutoValue_SourceDataChangeEvent(
          this.dataRow,
          this.eventDate,
          this.batchId,
          this.sourceId,
          this.sourcePublisher);
    }
  }

}
