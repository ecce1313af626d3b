/*
 * Holds an atomic type's data type together with an optional label key, length, precision and
 * scale, and gives instances value semantics through equals, hashCode and toString. The nested
 * Builder, reached through the static factories in AtomicTypeDefinition, requires only a data
 * type. Its build throws if that is missing and otherwise calls the private constructor, which is
 * the only way to create an instance.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_AtomicTypeDefinition extends AtomicTypeDefinition {

  private final DataType dataType;

  private final @Nullable MessageKey userDefinedTypeLabelKey;

  /**
   * Set only by the STRING factories and null for every other factory-built type.
   */
  private final @Nullable Integer length;

  private final @Nullable Integer precision;

  private final @Nullable Integer scale;

  /**
   * Has no null checks because it is private and its one caller, Builder.build, has already
   * rejected a null dataType.
   */
  private AutoValue_AtomicTypeDefinition(
      DataType dataType,
      @Nullable MessageKey userDefinedTypeLabelKey,
      @Nullable Integer length,
      @Nullable Integer precision,
      @Nullable Integer scale) {
    this.dataType = dataType;
    this.userDefinedTypeLabelKey = userDefinedTypeLabelKey;
    this.length = length;
    this.precision = precision;
    this.scale = scale;
  }

  @Override
  public DataType getDataType() {
    return dataType;
  }

  @Override
  public @Nullable MessageKey getUserDefinedTypeLabelKey() {
    return userDefinedTypeLabelKey;
  }

  @Override
  public @Nullable Integer getLength() {
    return length;
  }

  @Override
  public @Nullable Integer getPrecision() {
    return precision;
  }

  @Override
  public @Nullable Integer getScale() {
    return scale;
  }

  @Override
  public String toString() {
    return "AtomicTypeDefinition{"
        + "dataType=" + dataType + ", "
        + "userDefinedTypeLabelKey=" + userDefinedTypeLabelKey + ", "
        + "length=" + length + ", "
        + "precision=" + precision + ", "
        + "scale=" + scale
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Integer properties compare with equals, so they match by value even outside the
    // small-integer cache. Two STRING types of length 50 still differ if only one carries a
    // userDefinedTypeLabelKey.
    if (o instanceof AtomicTypeDefinition) {
      AtomicTypeDefinition that = (AtomicTypeDefinition) o;
      return this.dataType.equals(that.getDataType())
          && (this.userDefinedTypeLabelKey == null ? that.getUserDefinedTypeLabelKey() == null : this.userDefinedTypeLabelKey.equals(that.getUserDefinedTypeLabelKey()))
          && (this.length == null ? that.getLength() == null : this.length.equals(that.getLength()))
          && (this.precision == null ? that.getPrecision() == null : this.precision.equals(that.getPrecision()))
          && (this.scale == null ? that.getScale() == null : this.scale.equals(that.getScale()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each null optional adds 0. So for decimalTypeDef(10, 2) the fold hashes dataType, then 0 for
    // the label key and length, then 10 and 2, since Integer.hashCode of a value is the value
    // itself.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataType.hashCode();
    h$ *= 1000003;
    h$ ^= (userDefinedTypeLabelKey == null) ? 0 : userDefinedTypeLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= (length == null) ? 0 : length.hashCode();
    h$ *= 1000003;
    h$ ^= (precision == null) ? 0 : precision.hashCode();
    h$ *= 1000003;
    h$ ^= (scale == null) ? 0 : scale.hashCode();
    return h$;
  }

  static final class Builder extends AtomicTypeDefinition.Builder {
    private DataType dataType;
    private MessageKey userDefinedTypeLabelKey;
    private Integer length;
    private Integer precision;
    private Integer scale;
    /**
     * dataType fails fast on null, while the other setters accept null and so leave that property
     * absent.
     */
    @Override
    public AtomicTypeDefinition.Builder dataType(DataType dataType) {
      if (dataType == null) {
        throw new NullPointerException("Null dataType");
      }
      this.dataType = dataType;
      return this;
    }
    @Override
    public AtomicTypeDefinition.Builder userDefinedTypeLabelKey(MessageKey userDefinedTypeLabelKey) {
      this.userDefinedTypeLabelKey = userDefinedTypeLabelKey;
      return this;
    }
    @Override
    public AtomicTypeDefinition.Builder length(Integer length) {
      this.length = length;
      return this;
    }
    @Override
    public AtomicTypeDefinition.Builder precision(Integer precision) {
      this.precision = precision;
      return this;
    }
    @Override
    public AtomicTypeDefinition.Builder scale(Integer scale) {
      this.scale = scale;
      return this;
    }
    @Override
    public AtomicTypeDefinition build() {
      // dataType is the only required property; whether length, precision or scale is filled
      // depends only on which factory made the call.
      if (dataType == null) {
        String missing = " dataType";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AtomicTypeDefinition(
          dataType,
          userDefinedTypeLabelKey,
          length,
          precision,
          scale);
    }
  }

}
