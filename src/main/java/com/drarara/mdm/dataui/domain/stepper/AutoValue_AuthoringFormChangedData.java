/*
 * Concrete immutable holder behind AuthoringFormChangedData. Its Builder collects the two
 * properties and rejects nulls at each setter, and build() passes them to the private constructor.
 * toBuilder() goes the other way, seeding a Builder from an existing instance so that one field
 * can be replaced. equals and hashCode cover both fields, so instances with equal maps behave
 * alike as map keys.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.util.Map;

final class AutoValue_AuthoringFormChangedData extends AuthoringFormChangedData {

  private final DataMap changedData;

  /**
   * Kept as the caller's Map reference with no copy made here, so later changes to a mutable map
   * passed in show through getChangedOverrides().
   */
  private final Map<String, OverrideAction> changedOverrides;

  private AutoValue_AuthoringFormChangedData(
      DataMap changedData,
      Map<String, OverrideAction> changedOverrides) {
    this.changedData = changedData;
    this.changedOverrides = changedOverrides;
  }

  @Override
  public DataMap getChangedData() {
    return changedData;
  }

  @Override
  public Map<String, OverrideAction> getChangedOverrides() {
    return changedOverrides;
  }

  @Override
  public String toString() {
    return "AuthoringFormChangedData{"
        + "changedData=" + changedData + ", "
        + "changedOverrides=" + changedOverrides
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Tests against the abstract type, so an instance can equal an instance of any other
    // AuthoringFormChangedData subclass that reports equal values.
    if (o instanceof AuthoringFormChangedData) {
      AuthoringFormChangedData that = (AuthoringFormChangedData) o;
      return (this.changedData.equals(that.getChangedData()))
          && (this.changedOverrides.equals(that.getChangedOverrides()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing its hash, and int overflow
    // wraps silently. Field order matters: swapping the two field hashes generally changes the
    // result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.changedData.hashCode();
    h$ *= 1000003;
    h$ ^= this.changedOverrides.hashCode();
    return h$;
  }

  @Override
  public AuthoringFormChangedData.Builder toBuilder() {
    // Copies both current values, so build() on the returned builder succeeds at once and
    // reproduces an equal instance unless a setter is called first.
    return new AutoValue_AuthoringFormChangedData.Builder(this);
  }

  static final class Builder extends AuthoringFormChangedData.Builder {
    private DataMap changedData;
    private Map<String, OverrideAction> changedOverrides;
    Builder() {
    }
    private Builder(AuthoringFormChangedData source) {
      this.changedData = source.getChangedData();
      this.changedOverrides = source.getChangedOverrides();
    }
    @Override
    public AuthoringFormChangedData.Builder changedData(DataMap changedData) {
      // Rejecting null at the setter reports the bad argument at the call site instead of later at
      // build().
      if (changedData == null) {
        throw new NullPointerException("Null changedData");
      }
      this.changedData = changedData;
      return this;
    }
    @Override
    public AuthoringFormChangedData.Builder changedOverrides(Map<String, OverrideAction> changedOverrides) {
      if (changedOverrides == null) {
        throw new NullPointerException("Null changedOverrides");
      }
      this.changedOverrides = changedOverrides;
      return this;
    }
    @Override
    public AuthoringFormChangedData build() {
      // A field is still null only when its setter was never called; with only changedOverrides
      // set, the message reads "Missing required properties: changedData".
      if (this.changedData == null
          || this.changedOverrides == null) {
        StringBuilder missing = new StringBuilder();
        if (this.changedData == null) {
          missing.append(" changedData");
        }
        if (this.changedOverrides == null) {
          missing.append(" changedOverrides");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AuthoringFormChangedData(
          this.changedData,
          this.changedOverrides);
    }
  }

}
