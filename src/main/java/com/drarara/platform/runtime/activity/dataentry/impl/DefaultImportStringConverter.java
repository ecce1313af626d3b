package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.runtime.activity.dataentry.IImportStringConverter;
import com.drarara.platform.runtime.activity.dataentry.ImportValueConversionException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * IImportStringConverter implementation for dates and numbers
 */
public class DefaultImportStringConverter implements IImportStringConverter {

	/** The format for date time values */
	private DateFormat dateTimeFormat;

	/** The format for timestamp values */
	private DateFormat timestampFormat;

	/** The format for decimal values */
	private DecimalFormat decimalFormat;

	public DefaultImportStringConverter() {
		// Date-time values use the date-only instance and timestamps use the date-and-time
		// instance, both in the default locale. Decimals use the default locale's number format
		// with '.' forced as the decimal separator.
		this(DateFormat.getDateInstance(),DateFormat.getDateTimeInstance(),createDecimalFormat(Locale.getDefault(),'.'));
	}

	/**
	 * Constructor
	 * 
	 * @param pDateTimeFormat
	 * @param pTimeStampFormat
	 * @param pDecimalFormat
	 */
	public DefaultImportStringConverter(DateFormat pDateTimeFormat, DateFormat pTimeStampFormat,
			DecimalFormat pDecimalFormat) {

		setDateTimeFormat(pDateTimeFormat);
		setTimestampFormat(pTimeStampFormat);
		setDecimalFormat(pDecimalFormat);
	}

	/**
	 * setParseBigDecimal(true) makes parse return a BigDecimal. The casts in convertFromString
	 * rely on this, so a DecimalFormat supplied without it fails with a ClassCastException there.
	 */
	public static DecimalFormat createDecimalFormat(Locale locale,
			char pDecimalSeparator) {
		DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(locale);
		decimalSymbols.setDecimalSeparator(pDecimalSeparator);

		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
				.getInstance(locale);
		decimalFormat.setDecimalFormatSymbols(decimalSymbols);
		decimalFormat.setParseBigDecimal(true);

		return decimalFormat;
	}

	/**
	 * @return the dateTimeFormat
	 */
	public DateFormat getDateTimeFormat() {
		return this.dateTimeFormat;
	}

	/**
	 * @param dateTimeFormat
	 *            the dateTimeFormat to set
	 */
	public void setDateTimeFormat(final DateFormat dateTimeFormat) {
		Assert.assertArgumentNotNull(dateTimeFormat, "dateTimeFormat");
		this.dateTimeFormat = dateTimeFormat;
	}

	public DateFormat getTimestampFormat() {
		return timestampFormat;
	}

	public void setTimestampFormat(DateFormat timestampFormat) {
		Assert.assertArgumentNotNull(timestampFormat, "timestampFormat");
		this.timestampFormat = timestampFormat;
	}

	/**
	 * @return the decimalFormat
	 */
	public DecimalFormat getDecimalFormat() {
		return this.decimalFormat;
	}

	/**
	 * @param decimalFormat
	 *            the decimalFormat to set
	 */
	public void setDecimalFormat(final DecimalFormat decimalFormat) {
		Assert.assertArgumentNotNull(decimalFormat, "decimalFormat");
		this.decimalFormat = decimalFormat;
	}

	/**
	 * Returns the target value corresponding to this string, parsed with the
	 * configured date time, timestamp and decimal formats
	 * 
	 * @param stringValue
	 *            Source value
	 * @param pLogicalDataType
	 *            Logical datatype. Cannot be null.
	 * @return java object
	 */
	@Override
	public Object convertFromString(final String stringValue,
			final LogicalDataType pLogicalDataType)
			throws ImportValueConversionException {
		Assert.assertArgumentNotNull(pLogicalDataType, "logicalDataType");

		// Empty value
		if (stringValue == null || "".equals(stringValue)) { // $NON-NLS-1$
			// Null and "" map to null before the type is looked at, so an empty BINARY value
			// returns null instead of throwing.
			return null;
		} // end if

		// Non empty value
		switch (pLogicalDataType) {
		case BINARY:
			throw new ImportValueConversionException(
					"Binary logical data type is not supported");

		// "0" and "-1" mean false and "1" means true. The words are matched case-insensitively.
		// Anything else, such as "yes" or " true" with a leading space, throws.
		case BOOLEAN:
			// Boolean value
			if (stringValue.equals("0") //$NON-NLS-1$
					|| stringValue.equals("-1") //$NON-NLS-1$
					|| stringValue.toUpperCase().equals("FALSE")) { //$NON-NLS-1$

				return Boolean.FALSE;

			} else if (stringValue.equals("1") //$NON-NLS-1$
					|| stringValue.toUpperCase().equals("TRUE")) { //$NON-NLS-1$

				return Boolean.TRUE;

			}

			throw new ImportValueConversionException(
					"Conversion error: can't convert to boolean");

		case DATETIME:
			// Date time value
			try {
				// DateFormat.parse may stop before the end of the text, so trailing characters
				// after a valid date are ignored. The format objects keep parse state, so one
				// converter must not be used by several threads at once.
				final Date resultDate = dateTimeFormat.parse(stringValue);
				return resultDate;
			} catch (final ParseException e) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to Date format");
			} // end try

		case TIMESTAMP:
			// Timestamp value
			try {
				final Date resultDateTime = timestampFormat.parse(stringValue);
				return resultDateTime;
			} catch (final ParseException e) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to timestamp format");
			} // end try

		case BYTE_INTEGER:
			// Byte value
			BigDecimal bigValue;
			try {
				// As with dates, parsing may stop early: "12abc" parses as 12.
				bigValue = (BigDecimal) decimalFormat.parse(stringValue);
			} catch (final ParseException e) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to numeric");
			} // end try
			try {
				// The exact conversion rejects any fractional part or any value outside -128..127.
				// For example, "12.0" gives 12, while "1.5" and "200" fail. The
				// ArithmeticException message becomes the import error.
				final Byte resultByte = bigValue.byteValueExact();
				return resultByte;
			} catch (final ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			} // end try

		case SHORT_INTEGER:
			// Short value
			BigDecimal bigValue1;
			try {
				bigValue1 = (BigDecimal) decimalFormat.parse(stringValue);
			} catch (final ParseException e) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to numeric");
			} // end try
			try {
				final Short resultShort = bigValue1.shortValueExact();
				return resultShort;
			} catch (final ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			} // end try

		case INTEGER:
			// Integer value
			BigDecimal bigValue2;
			try {
				bigValue2 = (BigDecimal) decimalFormat.parse(stringValue);
			} catch (final ParseException e) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to numeric");
			} // end try
			try {
				final Integer resultInteger = bigValue2.intValueExact();
				return resultInteger;
			} catch (final ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			} // end try

		case LONG_INTEGER:
			// Long value
			BigDecimal bigValue3;
			try {
				bigValue3 = (BigDecimal) decimalFormat.parse(stringValue);
			} catch (final ParseException e) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to numeric");
			} // end try
			try {
				final Long resultLong = bigValue3.longValueExact();
				return resultLong;
			} catch (final ArithmeticException ae) {
				throw new ImportValueConversionException(ae.getMessage());
			} // end try

		case DECIMAL:
			// Big decimal value
			BigDecimal bigValue4;
			try {
				bigValue4 = (BigDecimal) decimalFormat.parse(stringValue);
			} catch (final ParseException e) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to numeric");
			} // end try
			// The BigDecimal is returned as parsed, keeping its scale.
			return bigValue4;

		case STRING:
		case LONG_TEXT:
			// String values
			return stringValue;
		case UUID:
			// UUID
			try {
				return UUID.fromString(stringValue);
			} catch (final IllegalArgumentException iae) {
				throw new ImportValueConversionException(
						"Conversion error: can't parse to UUID format");
			}
		// Reached only by a logical data type that has no case above.
		default:
			throw new ImportValueConversionException(
					"Unexpected logical data type" + pLogicalDataType); //$NON-NLS-1$
		} // end switch

	}
}
