/*
 * Concrete immutable holder behind AuthoringFormData with four required properties. Its Builder
 * null-checks authoringType, dataMap and consolidatedData at the setters and turns overrideStatus
 * into an ImmutableMap. build() then confirms that all four are present before calling the private
 * constructor. No toBuilder is offered, so changing one value means filling a fresh builder.
 * equals and hashCode use all four fields in declaration order.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.authoring.OverrideStatus;

import java.util.Map;

final class AutoValue_AuthoringFormData extends AuthoringFormData {

  private final GoldenAuthoringPersistService.AuthoringType authoringType;

  private final DataMap dataMap;

  private final DataMap consolidatedData;

  /**
   * Always an ImmutableMap, since the builder's copyOf is the only path in, so callers cannot
   * modify it through getOverrideStatus().
   */
  private final ImmutableMap<String, OverrideStatus> overrideStatus;

  private AutoValue_AuthoringFormData(
      GoldenAuthoringPersistService.AuthoringType authoringType,
      DataMap dataMap,
      DataMap consolidatedData,
      ImmutableMap<String, OverrideStatus> overrideStatus) {
    this.authoringType = authoringType;
    this.dataMap = dataMap;
    this.consolidatedData = consolidatedData;
    this.overrideStatus = overrideStatus;
  }

  @Override
  public GoldenAuthoringPersistService.AuthoringType getAuthoringType() {
    return authoringType;
  }

  @Override
  public DataMap getDataMap() {
    return dataMap;
  }

  @Override
  public DataMap getConsolidatedData() {
    return consolidatedData;
  }

  @Override
  public ImmutableMap<String, OverrideStatus> getOverrideStatus() {
    return overrideStatus;
  }

  @Override
  public String toString() {
    return "AuthoringFormData{"
        + "authoringType=" + authoringType + ", "
        + "dataMap=" + dataMap + ", "
        + "consolidatedData=" + consolidatedData + ", "
        + "overrideStatus=" + overrideStatus
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthoringFormData) {
      AuthoringFormData that = (AuthoringFormData) o;
      // Fields are compared in declaration order, and the check stops at the first mismatch; no
      // null handling is needed because build() guarantees every field is non-null.
      return (this.authoringType.equals(that.getAuthoringType()))
          && (this.dataMap.equals(that.getDataMap()))
          && (this.consolidatedData.equals(that.getConsolidatedData()))
          && (this.overrideStatus.equals(that.getOverrideStatus()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme over the same fields as equals, so equal
    // instances get equal hashes; an instance differing only in dataMap generally hashes
    // differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.authoringType.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataMap.hashCode();
    h$ *= 1000003;
    h$ ^= this.consolidatedData.hashCode();
    h$ *= 1000003;
    h$ ^= this.overrideStatus.hashCode();
    return h$;
  }

  /**
   * AuthoringFormData.builder() creates this builder and presets the consolidatedData and
   * overrideStatus defaults before returning it.
   */
  static final class Builder extends AuthoringFormData.Builder {
    private GoldenAuthoringPersistService.AuthoringType authoringType;
    private DataMap dataMap;
    private DataMap consolidatedData;
    private ImmutableMap<String, OverrideStatus> overrideStatus;
    Builder() {
    }
    @Override
    public AuthoringFormData.Builder authoringType(GoldenAuthoringPersistService.AuthoringType authoringType) {
      if (authoringType == null) {
        throw new NullPointerException("Null authoringType");
      }
      this.authoringType = authoringType;
      return this;
    }
    @Override
    public AuthoringFormData.Builder dataMap(DataMap dataMap) {
      if (dataMap == null) {
        throw new NullPointerException("Null dataMap");
      }
      this.dataMap = dataMap;
      return this;
    }
    @Override
    public AuthoringFormData.Builder consolidatedData(DataMap consolidatedData) {
      if (consolidatedData == null) {
        throw new NullPointerException("Null consolidatedData");
      }
      this.consolidatedData = consolidatedData;
      return this;
    }
    @Override
    public AuthoringFormData.Builder overrideStatus(Map<String, OverrideStatus> overrideStatus) {
      // No explicit null check is needed here: ImmutableMap.copyOf throws NullPointerException for
      // a null map or any null key or value. The stored map also cannot change if the caller later
      // alters the argument.
      this.overrideStatus = ImmutableMap.copyOf(overrideStatus);
      return this;
    }
    @Override
    public AuthoringFormData build() {
      // When the builder comes from AuthoringFormData.builder(), only authoringType and dataMap
      // can still be null. Leaving out both gives "Missing required properties: authoringType
      // dataMap", with each name preceded by a space.
      if (this.authoringType == null
          || this.dataMap == null
          || this.consolidatedData == null
          || this.overrideStatus == null) {
        StringBuilder missing = new StringBuilder();
        if (this.authoringType == null) {
          missing.append(" authoringType");
        }
        if (this.dataMap == null) {
          missing.append(" dataMap");
        }
        if (this.consolidatedData == null) {
          missing.append(" consolidatedData");
        }
        if (this.overrideStatus == null) {
          missing.append(" overrideStatus");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AuthoringFormData(
          this.authoringType,
          this.dataMap,
          this.consolidatedData,
          this.overrideStatus);
    }
  }

}
