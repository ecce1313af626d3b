/*
 * Immutable MasterValue implementation holding a data row, publisher, optional source id, update
 * date and survivorship state, reachable only through the nested Builder because the constructor
 * is private. The builder rejects null for each required field as it is set, and at build time it
 * checks again that all four were set; sourceId alone may stay null. equals and hashCode cover all
 * five fields and treat a null sourceId as equal only to another null.
 */
package com.drarara.mdm.dataui.domain.mastervalues;

import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.publisher.Publisher;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_MasterValue extends MasterValue {

  private final DataRow dataRow;

  private final Publisher sourcePublisher;

  @Nullable
  private final String sourceId;

  private final Date updateDate;

  private final SurvivorshipState survivorshipState;

  /**
   * Does no null checks itself; the builder's checks keep the four required fields non-null, which
   * equals and hashCode rely on.
   */
  private AutoValue_MasterValue(
      DataRow dataRow,
      Publisher sourcePublisher,
      @Nullable String sourceId,
      Date updateDate,
      SurvivorshipState survivorshipState) {
    this.dataRow = dataRow;
    this.sourcePublisher = sourcePublisher;
    this.sourceId = sourceId;
    this.updateDate = updateDate;
    this.survivorshipState = survivorshipState;
  }

  @Override
  public DataRow getDataRow() {
    return dataRow;
  }

  @Override
  public Publisher getSourcePublisher() {
    return sourcePublisher;
  }

  @Nullable
  @Override
  public String getSourceId() {
    return sourceId;
  }

  @Override
  public Date getUpdateDate() {
    return updateDate;
  }

  @Override
  public SurvivorshipState getSurvivorshipState() {
    return survivorshipState;
  }

  @Override
  public String toString() {
    return "MasterValue{"
        + "dataRow=" + dataRow + ", "
        + "sourcePublisher=" + sourcePublisher + ", "
        + "sourceId=" + sourceId + ", "
        + "updateDate=" + updateDate + ", "
        + "survivorshipState=" + survivorshipState
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any MasterValue, not only this class, and compares through its getters.
    if (o instanceof MasterValue) {
      MasterValue that = (MasterValue) o;
      // sourceId is compared null-safely, while the other fields are dereferenced directly because
      // the builder guarantees them non-null.
      return this.dataRow.equals(that.getDataRow())
          && this.sourcePublisher.equals(that.getSourcePublisher())
          && (this.sourceId == null ? that.getSourceId() == null : this.sourceId.equals(that.getSourceId()))
          && this.updateDate.equals(that.getUpdateDate())
          && this.survivorshipState.equals(that.getSurvivorshipState());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing its hash, and a null sourceId
    // contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataRow.hashCode();
    h$ *= 1000003;
    h$ ^= sourcePublisher.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceId == null) ? 0 : sourceId.hashCode();
    h$ *= 1000003;
    h$ ^= updateDate.hashCode();
    h$ *= 1000003;
    h$ ^= survivorshipState.hashCode();
    return h$;
  }

  /**
   * Mutable, unsynchronized accumulator whose setters return the builder for chaining; a setter
   * may be called again, and the last value wins.
   */
  static final class Builder extends MasterValue.Builder {
    private DataRow dataRow;
    private Publisher sourcePublisher;
    private String sourceId;
    private Date updateDate;
    private SurvivorshipState survivorshipState;
    @Override
    public MasterValue.Builder dataRow(DataRow dataRow) {
      if (dataRow == null) {
        throw new NullPointerException("Null dataRow");
      }
      this.dataRow = dataRow;
      return this;
    }
    @Override
    public MasterValue.Builder sourcePublisher(Publisher sourcePublisher) {
      if (sourcePublisher == null) {
        throw new NullPointerException("Null sourcePublisher");
      }
      this.sourcePublisher = sourcePublisher;
      return this;
    }
    @Override
    public MasterValue.Builder sourceId(@Nullable String sourceId) {
      // No null check here, because sourceId is optional and may be cleared with null.
      this.sourceId = sourceId;
      return this;
    }
    @Override
    public MasterValue.Builder updateDate(Date updateDate) {
      if (updateDate == null) {
        throw new NullPointerException("Null updateDate");
      }
      this.updateDate = updateDate;
      return this;
    }
    @Override
    public MasterValue.Builder survivorshipState(SurvivorshipState survivorshipState) {
      if (survivorshipState == null) {
        throw new NullPointerException("Null survivorshipState");
      }
      this.survivorshipState = survivorshipState;
      return this;
    }
    @Override
    public MasterValue build() {
      // Collects every missing required field before failing; e.g. with only dataRow and
      // sourcePublisher set, the message is "Missing required properties: updateDate
      // survivorshipState".
      if (this.dataRow == null
          || this.sourcePublisher == null
          || this.updateDate == null
          || this.survivorshipState == null) {
        StringBuilder missing = new StringBuilder();
        if (this.dataRow == null) {
          missing.append(" dataRow");
        }
        if (this.sourcePublisher == null) {
          missing.append(" sourcePublisher");
        }
        if (this.updateDate == null) {
          missing.append(" updateDate");
        }
        if (this.survivorshipState == null) {
          missing.append(" survivorshipState");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // build does not reset the fields, so calling it again yields another equal instance.
      return new AutoValue_MasterValue(
          this.dataRow,
          this.sourcePublisher,
          this.sourceId,
          this.updateDate,
          this.survivorshipState);
    }
  }

}
