/*
 * Immutable implementation of GeneratedIds, pairing a data type description for identifiers with a
 * list of identifier values. The constructor rejects null for either property, and toString,
 * equals and hashCode all cover both properties.
 */
package com.drarara.mdm.api.domain.integration;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;

final class AutoValue_GeneratedIds extends GeneratedIds {

  private final DataTypeInfo idDataTypeInfo;
  private final ImmutableList<Object> idValues;

  AutoValue_GeneratedIds(
      DataTypeInfo idDataTypeInfo,
      ImmutableList<Object> idValues) {
    // Each property is checked just before it is stored, so the first null argument decides which
    // message is thrown.
    if (idDataTypeInfo == null) {
      throw new NullPointerException("Null idDataTypeInfo");
    }
    this.idDataTypeInfo = idDataTypeInfo;
    if (idValues == null) {
      throw new NullPointerException("Null idValues");
    }
    this.idValues = idValues;
  }

  @Override
  public DataTypeInfo idDataTypeInfo() {
    return idDataTypeInfo;
  }

  @Override
  public ImmutableList<Object> idValues() {
    return idValues;
  }

  @Override
  public String toString() {
    return "GeneratedIds{"
        + "idDataTypeInfo=" + idDataTypeInfo + ", "
        + "idValues=" + idValues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equal to any GeneratedIds whose type info is equal and whose value list matches element by
    // element in the same order.
    if (o instanceof GeneratedIds) {
      GeneratedIds that = (GeneratedIds) o;
      return this.idDataTypeInfo.equals(that.idDataTypeInfo())
          && this.idValues.equals(that.idValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same fold as the other value classes: start at 1, then multiply by 1000003 and XOR
    // each property hash, with type info first.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.idDataTypeInfo.hashCode();
    h$ *= 1000003;
    h$ ^= this.idValues.hashCode();
    return h$;
  }

}
