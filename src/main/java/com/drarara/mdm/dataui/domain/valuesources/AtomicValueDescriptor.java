/*
 * Describes the shape of a single value: its data type plus an optional length, precision, scale
 * and list of values. Every static factory delegates to createDescriptor, filling in the
 * properties that its type uses and leaving the others null. accept then tests whether a given
 * object matches the descriptor: null always passes, and otherwise the object's Java class and,
 * for some types, its size or range must fit.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.dataui.domain.appmodel.lov.ListOfValues;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Nullable;

@AutoValue
public abstract class AtomicValueDescriptor {

	/**
	 * With no size given, strings default to a maximum length of 128 characters.
	 */
	public static AtomicValueDescriptor createStringDescriptor() {
		return createDescriptor(DataType.STRING, 128, null, null, null);
	}

	public static AtomicValueDescriptor createStringDescriptor(int maxSize) {
		return createDescriptor(DataType.STRING, maxSize, null, null, null);
	}

	public static AtomicValueDescriptor createBinaryDescriptor() {
		return createDescriptor(DataType.BINARY, null, null, null, null);
	}

	public static AtomicValueDescriptor createBooleanDescriptor() {
		return createDescriptor(DataType.BOOLEAN, null, null, null, null);
	}

	public static AtomicValueDescriptor createByteIntegerDescriptor() {
		return createDescriptor(DataType.BYTE_INTEGER, null, null, null, null);
	}

	public static AtomicValueDescriptor createIntegerDescriptor() {
		return createDescriptor(DataType.INTEGER, null, null, null, null);
	}

	public static AtomicValueDescriptor createLongIntegerDescriptor() {
		return createDescriptor(DataType.LONG_INTEGER, null, null, null, null);
	}

	public static AtomicValueDescriptor createShortIntegerDescriptor() {
		return createDescriptor(DataType.SHORT_INTEGER, null, null, null, null);
	}

	public static AtomicValueDescriptor createUUIDDescriptor() {
		return createDescriptor(DataType.UUID, null, null, null, null);
	}

	public static AtomicValueDescriptor createDateDescriptor() {
		return createDescriptor(DataType.DATE, null, null, null, null);
	}

	/**
	 * Only precision is set; accept does not check it, so any Date passes.
	 */
	public static AtomicValueDescriptor createTimestampDescriptor(int precision) {
		return createDescriptor(DataType.TIMESTAMP, null, precision, null, null);
	}

	public static AtomicValueDescriptor createLongTextDescriptor() {
		return createDescriptor(DataType.LONG_TEXT, null, null, null, null);
	}

	/**
	 * accept compares a BigDecimal's precision and scale against these two values.
	 */
	public static AtomicValueDescriptor createDecimalDescriptor(int precision, int scale) {
		return createDescriptor(DataType.DECIMAL, null, precision, scale, null);
	}

	/**
	 * A list-of-values descriptor is a STRING with no length, so accept lets a string of any
	 * length through; it does not check membership in the list.
	 */
	public static AtomicValueDescriptor createLovDescriptor(ListOfValues lovType) {
		return createDescriptor(DataType.STRING, null, null, null, lovType);
	}

	public static AtomicValueDescriptor createDescriptor(DataType dataType, @Nullable Integer length,
			@Nullable Integer precision, @Nullable Integer scale, @Nullable ListOfValues valuesList) {
		return new AutoValue_AtomicValueDescriptor(dataType, length, precision, scale, valuesList);
	}

	public abstract DataType getDataType();

	@Nullable
	public abstract Integer getLength();

	@Nullable
	public abstract Integer getPrecision();

	@Nullable
	public abstract Integer getScale();

	@Nullable
	public abstract ListOfValues getLovType();

	/**
	 * Null fits every data type, so an empty value always passes.
	 */
	public boolean accept(@Nullable Object value) {
		if (value == null) {
			return true;
		}

		switch (getDataType()) {
		case STRING:
			if (value instanceof String) {
				if (getLength() == null) {
					return true;
				}
				
				// Length is counted in UTF-16 chars: with the default 128, a 128-char string
				// passes and a 129-char string fails.
				if (((String) value).length() <= getLength()) {
					return true;
				}
			}
			return false;
		case LONG_TEXT:
			return value instanceof ILongText;
		case BINARY:
			return value instanceof ILongBinary;
		case BOOLEAN:
			return (value instanceof Boolean);
		case BYTE_INTEGER:
			// Integer types must arrive as BigDecimal; the exact conversions throw on a nonzero
			// fraction or an out-of-range value, e.g. 127 and 1.0 pass as BYTE_INTEGER while 128
			// and 1.5 fail.
			if (value instanceof BigDecimal) {
				try {
					((BigDecimal) value).byteValueExact();
				} catch (ArithmeticException e) {
					return false;
				}
				return true;
			}
			return false;
		case SHORT_INTEGER:
			if (value instanceof BigDecimal) {
				try {
					((BigDecimal) value).shortValueExact();
				} catch (ArithmeticException e) {
					return false;
				}
				return true;
			}
			return false;
		case INTEGER:
			if (value instanceof BigDecimal) {
				try {
					((BigDecimal) value).intValueExact();
				} catch (ArithmeticException e) {
					return false;
				}
				return true;
			}
			return false;
		case LONG_INTEGER:
			if (value instanceof BigDecimal) {
				try {
					((BigDecimal) value).longValueExact();
				} catch (ArithmeticException e) {
					return false;
				}
				return true;
			}
			return false;
		case DECIMAL:
			if (value instanceof BigDecimal) {
				// Both limits are unboxed here, so a DECIMAL descriptor needs non-null precision
				// and scale; with precision 5 and scale 2, 123.45 passes, 123.456 fails on scale,
				// and 1.500 also fails because trailing zeros count toward scale 3.
				if (((BigDecimal) value).scale() > getScale() || ((BigDecimal) value).precision() > getPrecision()) {
					return false;
				} else {
					return true;
				}
			}
			return false;
		case TIMESTAMP:
			// Any java.util.Date instance passes, subclasses included.
			return (value instanceof Date) ;
		case DATE:
			return (value instanceof LocalDate) ;
		case UUID:
			return (value instanceof UUID) ;
		}

		// Reached only for data types that the switch does not list, which are always rejected.
		return false;
	}
}
