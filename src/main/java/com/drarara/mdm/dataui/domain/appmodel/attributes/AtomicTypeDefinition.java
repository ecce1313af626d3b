package com.drarara.mdm.dataui.domain.appmodel.attributes;

import static com.drarara.mdm.core.domain.DataType.BINARY;
import static com.drarara.mdm.core.domain.DataType.BOOLEAN;
import static com.drarara.mdm.core.domain.DataType.BYTE_INTEGER;
import static com.drarara.mdm.core.domain.DataType.DATE;
import static com.drarara.mdm.core.domain.DataType.DECIMAL;
import static com.drarara.mdm.core.domain.DataType.INTEGER;
import static com.drarara.mdm.core.domain.DataType.LONG_INTEGER;
import static com.drarara.mdm.core.domain.DataType.LONG_TEXT;
import static com.drarara.mdm.core.domain.DataType.SHORT_INTEGER;
import static com.drarara.mdm.core.domain.DataType.STRING;
import static com.drarara.mdm.core.domain.DataType.TIMESTAMP;
import static com.drarara.mdm.core.domain.DataType.UUID;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * Represents an atomic type used by one or more {@link AttributeDefinition}.
 */
@AutoValue
public abstract class AtomicTypeDefinition implements TypeDefinition {

  /**
   * Creates an atomic type definition of type STRING.
   *
   * @param length the maximal length of the String type.
   *
   * @return an atomic type definition of type STRING.
   */
  public static AtomicTypeDefinition stringTypeDef(int length) {
    // Only STRING gets a length. The other factories leave length null, and equals compares it, so
    // it must stay null for them.
    return builder()
        .dataType(STRING)
        .length(length)
        .build();
  }

  /**
   * Creates an atomic type definition of type BINARY.
   *
   * @return an atomic type definition of type BINARY.
   */
  public static AtomicTypeDefinition binaryTypeDef() {
    // Only dataType is set. Length, precision, scale and the label key all stay null.
    return builder()
        .dataType(BINARY)
        .build();
  }

  /**
   * Creates an atomic type definition of type BOOLEAN.
   *
   * @return an atomic type definition of type BOOLEAN.
   */
  public static AtomicTypeDefinition booleanTypeDef() {
    return builder()
        .dataType(BOOLEAN)
        .build();
  }

  /**
   * Creates an atomic type definition of type BYTE_INTEGER.
   *
   * @return an atomic type definition of type BYTE_INTEGER.
   */
  public static AtomicTypeDefinition byteIntegerTypeDef() {
    return builder()
        .dataType(BYTE_INTEGER)
        .build();
  }

  /**
   * Creates an atomic type definition of type INTEGER.
   *
   * @return an atomic type definition of type INTEGER.
   */
  public static AtomicTypeDefinition integerTypeDef() {
    return builder()
        .dataType(INTEGER)
        .build();
  }

  /**
   * Creates an atomic type definition of type LONG_INTEGER.
   *
   * @return an atomic type definition of type LONG_INTEGER.
   */
  public static AtomicTypeDefinition longIntegerTypeDef() {
    return builder()
        .dataType(LONG_INTEGER)
        .build();
  }

  /**
   * Creates an atomic type definition of type SHORT_INTEGER.
   *
   * @return an atomic type definition of type SHORT_INTEGER.
   */
  public static AtomicTypeDefinition shortIntegerTypeDef() {
    return builder()
        .dataType(SHORT_INTEGER)
        .build();
  }

  /**
   * Creates an atomic type definition of type UUID.
   *
   * @return an atomic type definition of type UUID.
   */
  public static AtomicTypeDefinition uuidTypeDef() {
    return builder()
        .dataType(UUID)
        .build();
  }

  /**
   * Creates an atomic type definition of type DATE.
   *
   * @return an atomic type definition of type DATE.
   */
  public static AtomicTypeDefinition dateTypeDef() {
    return builder()
        .dataType(DATE)
        .build();
  }

  /**
   * Creates an atomic type definition of type TIMESTAMP.
   *
   * @param precision Scale of fractional seconds.
   *
   * @return an atomic type definition of type TIMESTAMP.
   */
  public static AtomicTypeDefinition timestampTypeDef(int precision) {
    // Precision is set but scale stays null. DECIMAL is the only type that gets both.
    return builder()
        .dataType(TIMESTAMP)
        .precision(precision)
        .build();
  }

  /**
   * Creates an atomic type definition of type LONG_TEXT.
   *
   * @return an atomic type definition of type LONG_TEXT.
   */
  public static AtomicTypeDefinition longTextTypeDef() {
    return builder()
        .dataType(LONG_TEXT)
        .build();
  }

  /**
   * Creates an atomic type definition of type DECIMAL.
   *
   * @param precision Maximal number of digits an DECIMAL may contain.
   * @param scale Maximal number of digits an DECIMAL may contain after the decimal point.
   *
   * @return an atomic type definition of type DECIMAL.
   */
  public static AtomicTypeDefinition decimalTypeDef(int precision, int scale) {
    // Both values are boxed to Integer and stored as given.
    return builder()
        .dataType(DECIMAL)
        .precision(precision)
        .scale(scale)
        .build();
  }

  /**
   * Creates an atomic type definition of type STRING that describes a User Defined Type.
   *
   * @param length the maximal length of the String type.
   * @param userDefinedTypeLabelKey The key of this atomic type's label.
   *
   * @return an atomic type definition of type STRING that describes a User Defined Type.
   */
  public static AtomicTypeDefinition stringTypeDef(int length, MessageKey userDefinedTypeLabelKey) {
    // If the key is null, the builder accepts it and isUserDefinedAtomicType returns false. The
    // result then equals stringTypeDef(length).
    return builder()
        .dataType(STRING)
        .length(length)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type BINARY that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type BINARY that describes a User Defined Type.
   */
  public static AtomicTypeDefinition binaryTypeDef(MessageKey userDefinedTypeLabelKey) {
    // A label key makes this unequal to binaryTypeDef(), because equals compares
    // userDefinedTypeLabelKey.
    return builder()
        .dataType(BINARY)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type BOOLEAN that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type BOOLEAN that describes a User Defined Type.
   */
  public static AtomicTypeDefinition booleanTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(BOOLEAN)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type BYTE_INTEGER that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type BYTE_INTEGER that describes a User Defined Type.
   */
  public static AtomicTypeDefinition byteIntegerTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(BYTE_INTEGER)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type INTEGER that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type INTEGER that describes a User Defined Type.
   */
  public static AtomicTypeDefinition integerTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(INTEGER)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type LONG_INTEGER that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type LONG_INTEGER that describes a User Defined Type.
   */
  public static AtomicTypeDefinition longIntegerTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(LONG_INTEGER)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type SHORT_INTEGER that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type SHORT_INTEGER that describes a User Defined Type.
   */
  public static AtomicTypeDefinition shortIntegerTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(SHORT_INTEGER)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type UUID that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type UUID that describes a User Defined Type.
   */
  public static AtomicTypeDefinition uuidTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(UUID)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type DATE that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type DATE that describes a User Defined Type.
   */
  public static AtomicTypeDefinition dateTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(DATE)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type TIMESTAMP that describes a User Defined Type.
   *
   * @param precision Scale of fractional seconds.
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type TIMESTAMP that describes a User Defined Type.
   */
  public static AtomicTypeDefinition timestampTypeDef(int precision, MessageKey userDefinedTypeLabelKey) {
    // The order of builder calls does not matter. Each setter only stores its value.
    return builder()
        .dataType(TIMESTAMP)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .precision(precision)
        .build();
  }

  /**
   * Creates an atomic type definition of type LONG_TEXT that describes a User Defined Type.
   *
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type LONG_TEXT that describes a User Defined Type.
   */
  public static AtomicTypeDefinition longTextTypeDef(MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(LONG_TEXT)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates an atomic type definition of type DECIMAL that describes a User Defined Type.
   *
   * @param precision Maximal number of digits an DECIMAL may contain.
   * @param scale Maximal number of digits an DECIMAL may contain after the decimal point.
   * @param userDefinedTypeLabelKey the key of this atomic type's label.
   *
   * @return an atomic type definition of type DECIMAL that describes a User Defined Type.
   */
  public static AtomicTypeDefinition decimalTypeDef(int precision, int scale, MessageKey userDefinedTypeLabelKey) {
    return builder()
        .dataType(DECIMAL)
        .precision(precision)
        .scale(scale)
        .userDefinedTypeLabelKey(userDefinedTypeLabelKey)
        .build();
  }

  /**
   * Creates a builder to build an {@link AtomicTypeDefinition}
   *
   * @return a builder to build an {@link AtomicTypeDefinition}
   */
  private static Builder builder() {
    // Private, so the factories above are the only way to build one. That limits which
    // combinations of length, precision and scale can occur.
    return new AutoValue_AtomicTypeDefinition.Builder();
  }

  protected AtomicTypeDefinition() {}

  /**
   * Never null: the builder rejects a null dataType, and build fails if it was never set.
   */
  public abstract DataType getDataType();

  /**
   * Tells whether or not this atomic type definition describes a user defined type.
   *
   * @return <code>true</code> if this atomic type definition describes a user defined type,
   *         <code>false</code> otherwise.
   */
  public boolean isUserDefinedAtomicType() {
    // true if userDefinedTypeLabelKey is not null, else false.
    return (getUserDefinedTypeLabelKey() != null);
  }

  /**
   * Returns the key of this atomic type's label.
   *
   * @return the key of this atomic type's label.
   */
  public abstract @Nullable MessageKey getUserDefinedTypeLabelKey();

  /**
   * Returns the length of the STRING data type.
   *
   * @return the length of the STRING data type, or <code>null</code> if the data type is not STRING.
   */
  public abstract @Nullable Integer getLength();

  /**
   * Returns the precision of the TIMESTAMP or DECIMAL data type.
   *
   * @return the precision of the TIMESTAMP or DECIMAL data type, or <code>null</code> if the data type is neither TIMESTAMP nor DECIMAL.
   */
  public abstract @Nullable Integer getPrecision();

  /**
   * Returns the scale of the DECIMAL data type.
   * @return the scale of the DECIMAL data type, or <code>null</code> if the data type is not DECIMAL.
   */
  public abstract @Nullable Integer getScale();

  /**
   * Builder for {@link AtomicTypeDefinition} instances.
   */
  @AutoValue.Builder
  abstract static class Builder {
    public abstract Builder dataType(DataType dataType);

    public abstract Builder userDefinedTypeLabelKey(MessageKey userDefinedTypeLabelKey);

    /**
     * Takes a boxed Integer so that these optional fields can stay null. The factories pass int
     * values, which are autoboxed.
     */
    public abstract Builder length(Integer length);

    public abstract Builder scale(Integer scale);

    public abstract Builder precision(Integer precision);

    public abstract AtomicTypeDefinition build();
  }

}
