/*
 * Immutable holder for a descriptor made of a required data type plus an optional length,
 * precision, scale and list of values. The constructor rejects a null data type and accepts null
 * for every other field. equals, hashCode and toString each treat null as a value of its own, so
 * two descriptors match only when every field matches, null with null.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.dataui.domain.appmodel.lov.ListOfValues;

import javax.annotation.Nullable;

final class AutoValue_AtomicValueDescriptor extends AtomicValueDescriptor {

  private final DataType dataType;

  private final Integer length;

  private final Integer precision;

  private final Integer scale;

  private final ListOfValues lovType;

  AutoValue_AtomicValueDescriptor(
      DataType dataType,
      @Nullable Integer length,
      @Nullable Integer precision,
      @Nullable Integer scale,
      @Nullable ListOfValues lovType) {

    // Data type is the one mandatory field; equals and hashCode dereference it without a null
    // check.
    if (dataType == null) {
      throw new NullPointerException("Null dataType");
    }
    this.dataType = dataType;
    this.length = length;
    this.precision = precision;
    this.scale = scale;
    this.lovType = lovType;
  }

  @Override
  public DataType getDataType() {
    return dataType;
  }

  @Nullable
  @Override
  public Integer getLength() {
    return length;
  }

  @Nullable
  @Override
  public Integer getPrecision() {
    return precision;
  }

  @Nullable
  @Override
  public Integer getScale() {
    return scale;
  }

  @Nullable
  @Override
  public ListOfValues getLovType() {
    return lovType;
  }

  @Override
  public String toString() {
    return "AtomicValueDescriptor{"
        + "dataType=" + dataType + ", "
        + "length=" + length + ", "
        + "precision=" + precision + ", "
        + "scale=" + scale + ", "
        + "lovType=" + lovType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AtomicValueDescriptor is compared through its getters, not only instances of this class,
    // so another implementation with the same fields is equal.
    if (o instanceof AtomicValueDescriptor) {
      AtomicValueDescriptor that = (AtomicValueDescriptor) o;
      return this.dataType.equals(that.getDataType())
          && (this.length == null ? that.getLength() == null : this.length.equals(that.getLength()))
          && (this.precision == null ? that.getPrecision() == null : this.precision.equals(that.getPrecision()))
          && (this.scale == null ? that.getScale() == null : this.scale.equals(that.getScale()))
          && (this.lovType == null ? that.getLovType() == null : this.lovType.equals(that.getLovType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing in that field's hash, so
    // field order matters. A null field contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataType.hashCode();
    h$ *= 1000003;
    h$ ^= (length == null) ? 0 : length.hashCode();
    h$ *= 1000003;
    h$ ^= (precision == null) ? 0 : precision.hashCode();
    h$ *= 1000003;
    h$ ^= (scale == null) ? 0 : scale.hashCode();
    h$ *= 1000003;
    h$ ^= (lovType == null) ? 0 : lovType.hashCode();
    return h$;
  }

}
