/*
 * Builds immutable value sources that hold either a literal or a SemQL expression string, together
 * with an AtomicValueDescriptor giving its data type and size. Every static factory ends in
 * create, which pairs the value with an expression flag and a descriptor. Unless the useInterner
 * system property is set to false, create returns one shared canonical instance for each equal
 * triple. Callers read getExpressions to learn which expressions need values. They then call
 * resolve: an expression is looked up in a DataMap by its text, and a literal is returned as it
 * is.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.base.Preconditions;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.lov.ListOfValues;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * Defines a source of value.
 * </p>
 * <p>
 * It's either a literal value, or an expression in the SemQL syntax.
 * </p>
 */
@AutoValue
public abstract class AtomicValueSource implements ValueSource {

  /**
   * Sizes used only by fromExpression(String, DataType), where the caller gives a bare data type;
   * the typed factories take these sizes as arguments instead.
   */
  private static final int DEFAULT_TIMESTAMP_PRECISION = 3;
  private static final int DEFAULT_DECIMAL_SCALE = 2;
  private static final int DEFAULT_DECIMAL_PRECISION = 5;

  /**
   * Each expression factory passes true as the flag, so resolve looks the string up in a DataMap
   * instead of returning it.
   */
  public static AtomicValueSource fromStringExpression(String expression, int length) {
    return create(expression, true, AtomicValueDescriptor.createStringDescriptor(length));
  }

  public static AtomicValueSource fromStringExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createStringDescriptor());
  }

  public static AtomicValueSource fromBinaryExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createBinaryDescriptor());
  }

  public static AtomicValueSource fromBooleanExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createBooleanDescriptor());
  }

  public static AtomicValueSource fromByteIntegerExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createByteIntegerDescriptor());
  }

  public static AtomicValueSource fromIntegerExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createIntegerDescriptor());
  }

  public static AtomicValueSource fromLongIntegerExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createLongIntegerDescriptor());
  }

  public static AtomicValueSource fromShortIntegerExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createShortIntegerDescriptor());
  }

  public static AtomicValueSource fromUUIDExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createUUIDDescriptor());
  }

  public static AtomicValueSource fromDateExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createDateDescriptor());
  }

  public static AtomicValueSource fromTimestampExpression(String expression, int precision) {
    return create(expression, true, AtomicValueDescriptor.createTimestampDescriptor(precision));
  }

  public static AtomicValueSource fromLongTextExpression(String expression) {
    return create(expression, true, AtomicValueDescriptor.createLongTextDescriptor());
  }

  /**
   * Same descriptor as fromLongTextExpression but with the flag false, so resolve returns the
   * string unchanged and it adds no expression.
   */
  public static AtomicValueSource fromLongTextLiteral(String expression) {
    return create(expression, false, AtomicValueDescriptor.createLongTextDescriptor());
  }

  public static AtomicValueSource fromDecimalExpression(String expression, int precision, int scale) {
    return create(expression, true, AtomicValueDescriptor.createDecimalDescriptor(precision, scale));
  }

  /**
   * Precision and scale come from the BigDecimal itself: for 12.34 the descriptor gets precision 4
   * and scale 2. A null decimal fails on precision() before anything is created.
   */
  public static AtomicValueSource fromDecimalLiteral(BigDecimal decimal) {
    return create(decimal, false,
        AtomicValueDescriptor.createDecimalDescriptor(decimal.precision(), decimal.scale()));
  }

  public static AtomicValueSource fromLovExpression(String expression, ListOfValues lovType) {
    return create(expression, true, AtomicValueDescriptor.createLovDescriptor(lovType));
  }

  /**
   * The descriptor length is the literal's own length, so "center" gets length 6; a null literal
   * fails on length().
   */
  public static AtomicValueSource fromStringLiteral(String literal) {
    return create(literal, false, AtomicValueDescriptor.createStringDescriptor(literal.length()));
  }
  /**
   * A message key has no known text length, so the length is Integer.MAX_VALUE; the key object
   * itself is stored as the value.
   */
  public static AtomicValueSource fromStringLiteral( MessageKey msgKey) {
    return create(msgKey, false, AtomicValueDescriptor.createStringDescriptor(Integer.MAX_VALUE));
  }

  public static AtomicValueSource fromBooleanLiteral(boolean literal) {
    return create(literal, false, AtomicValueDescriptor.createBooleanDescriptor());
  }

  public static AtomicValueSource fromIntegerLiteral(int literal) {
    return create(literal, false, AtomicValueDescriptor.createIntegerDescriptor());
  }

  public static AtomicValueSource fromDateLiteral(Date literal) {
    return create(literal, false, AtomicValueDescriptor.createDateDescriptor());
  }

  /**
   * Picks the typed literal factory from the literal's runtime class. Only String, Integer,
   * Boolean, BigDecimal and Date are accepted; a Long or a Double, for example, ends in
   * IllegalArgumentException, and null is rejected first by checkNotNull.
   */
  public static AtomicValueSource fromLiteral(Object literal) {
    Preconditions.checkNotNull(literal, "literal must not be null");
    if (literal instanceof String)
      return fromStringLiteral((String) literal);
    if (literal instanceof Integer)
      return fromIntegerLiteral((Integer) literal);
    if (literal instanceof Boolean)
      return fromBooleanLiteral((Boolean) literal);
    if (literal instanceof BigDecimal)
      return fromDecimalLiteral((BigDecimal) literal);
    if (literal instanceof Date)
      return fromDateLiteral((Date) literal);
    throw new IllegalArgumentException("Unsupported literal datatype");
  }

  public static AtomicValueSource fromExpression(String expression, AtomicValueDescriptor valueDescriptor) {
    return create(expression, true, valueDescriptor);
  }

  /**
   * Fills in the sizes the caller cannot give: DECIMAL gets precision 5 and scale 2, and TIMESTAMP
   * gets precision 3. Both arguments are null-checked up front, even for types whose factory would
   * not check them.
   */
  public static AtomicValueSource fromExpression(String expression, DataType dataType) {
    Preconditions.checkNotNull(expression);
    Preconditions.checkNotNull(dataType);

    switch (dataType) {
    case BINARY:
      return fromBinaryExpression(expression);
    case BOOLEAN:
      return fromBooleanExpression(expression);
    case BYTE_INTEGER:
      return fromByteIntegerExpression(expression);
    case DATE:
      return fromDateExpression(expression);
    case DECIMAL:
      return fromDecimalExpression(expression, DEFAULT_DECIMAL_PRECISION, DEFAULT_DECIMAL_SCALE);
    case INTEGER:
      return fromIntegerExpression(expression);
    case LONG_INTEGER:
      return fromLongIntegerExpression(expression);
    case LONG_TEXT:
      return fromLongTextExpression(expression);
    case SHORT_INTEGER:
      return fromShortIntegerExpression(expression);
    case STRING:
      return fromStringExpression(expression);
    case TIMESTAMP:
      return fromTimestampExpression(expression, DEFAULT_TIMESTAMP_PRECISION);
    case UUID:
      return fromUUIDExpression(expression);
    }
    // The switch has no default, so any data type without a case lands here instead of returning
    // null.
    throw new UnsupportedOperationException(dataType + ": unsupported data type");
  }

  /**
   * When the property is true or unset, the new object is swapped for the canonical equal instance
   * held by the weak interner, so equal value, flag and descriptor give the same object while that
   * object stays reachable. When the property is false, every call returns a fresh instance.
   */
  private static AtomicValueSource create(Object value, boolean semQLExpression,
      AtomicValueDescriptor valueDescriptor) {
    final AtomicValueSource vs = new AutoValue_AtomicValueSource(value, semQLExpression, valueDescriptor);
    return SystemProperties.booleanProp("com.drarara.mdm.mdm.dataui.domain.valuesources.AtomicValueSource.useInterner", true) ? interner.intern(vs) : vs;
  }

  /**
   * Weak references let entries drop once no caller holds the canonical instance.
   */
  private static Interner<AtomicValueSource> interner = Interners.newWeakInterner();

  AtomicValueSource() {
    // empty
  }

  /**
   * @return the literal value OR the expression.
   */
  public abstract Object getValue();

  /**
   * <p>
   * <code>true</code> if the {@link #getValue() value} is to be considered as a "SemQL Expression".
   * <code>false</code> if the {@link #getValue() value} is a literal value.
   * </p>
   *
   */
  public abstract boolean isSemQLExpression();

  /**
   * @return the {@link AtomicValueDescriptor} of this value source.
   */
  public abstract AtomicValueDescriptor getValueDescriptor();

  /**
   * A literal adds an empty set; an expression adds its own text, so the cast relies on expression
   * sources storing a String.
   */
  @Override
  public ExpressionSet getExpressions() {
    if( isSemQLExpression() ) {
      return ExpressionSet.from((String)getValue());
    }
    return ExpressionSet.from();
  }
  
  /**
   * Keeps this descriptor but replaces the value and always sets the expression flag, even when
   * this source was a literal; the result is interned through create.
   */
  public AtomicValueSource withSemQLExpression(String expression) {
    return fromExpression(expression, getValueDescriptor());
  }

  /**
   * For an expression, the result is the DataMap entry keyed by the expression text; a literal
   * ignores the map.
   */
  public Object resolve(DataMap dataMap) {
    if( isSemQLExpression() ) {
      return dataMap.get((String)getValue());
    }
    return getValue();
  }

  /**
   * Computed once and cached, which holds because all three components are fixed at construction;
   * the interner hashes every new instance.
   */
  @Memoized
  @Override
  public abstract int hashCode();
}
