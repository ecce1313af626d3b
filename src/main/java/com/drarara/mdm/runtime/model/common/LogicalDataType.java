/*
 * Defines the logical column types, each with a display label and a suffix pattern that may hold
 * length, precision and scale placeholders. The `of` method maps `DataType` values onto these
 * types, and the `is*` methods classify them. Display names are built by filling the suffix
 * pattern through `replaceDDLPattern` and `replace`. Which placeholders a pattern contains decides
 * what `supportsLength`, `supportsPrecision` and `supportsScale` report.
 */
package com.drarara.mdm.runtime.model.common;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.logical.DataType;

public enum LogicalDataType {
	BINARY("Binary Data"),
	BOOLEAN("Boolean"),
	BYTE_INTEGER("Byte Integer"),
	DATE("Date"),
	/**
	 * The suffix holds both the precision and scale placeholders, so `getDisplayName(null, 10, 2)`
	 * yields "Decimal(10, 2)" and the length argument is ignored.
	 */
	DECIMAL("Decimal","({precision}, {scale})"),
	INTEGER("Integer"),
	LONG_INTEGER("Long Integer"),
	LONG_TEXT("Unlimited text"),
	SHORT_INTEGER("Short Integer"),
	STRING("String","({length})"),
	TIMESTAMP("Timestamp","({precision})"),
	UUID("Universal Unique ID");

	/**
	 * The scale placeholder pattern.
	 */
	private static final String SCALE_PATTERN     = "{scale}";

	/**
	 * The precision placeholder pattern.
	 */
	private static final String PRECISION_PATTERN = "{precision}";

	/**
	 * The length placeholder pattern.
	 */
	private static final String LENGTH_PATTERN    = "{length}";
	private String mLabel;
	private String mSuffixPattern;

	private LogicalDataType(final String label, final String suffixPattern) {
		this.mLabel = label;
		mSuffixPattern = suffixPattern;
	}

	/**
	 * Types built here get an empty suffix, so every `supports*` method returns false and
	 * `getDisplayName` returns the bare label even when all three arguments are null.
	 */
	private LogicalDataType(final String label) {
		this(label, "");
	}

	public static LogicalDataType of(DataType dataType) {
		Preconditions.checkNotNull(dataType);

		// Only six `DataType` values are mapped, and `NUMBER` becomes `DECIMAL`; the integer
		// variants, `LONG_TEXT` and `BINARY` are never returned here, and any other input throws.
		switch (dataType) {
		case BOOLEAN:
			return BOOLEAN;
		case DATE:
			return DATE;
		case NUMBER:
			return DECIMAL;
		case STRING:
			return STRING;
		case TIMESTAMP:
			return TIMESTAMP;
		case UUID:
			return UUID;
		default:
			throw new UnsupportedOperationException(dataType + ": unexpected data type");
		}
	}

	public String getName() {
		return name();
	}

	/**
	 * @return true if has to be handled as LOB implementation of JDBC.
	 */
	public boolean isLOB() {
		return this == LONG_TEXT || this == BINARY;
	}

	/**
	 * @return true if is a Number
	 */
	public boolean isNumber()  {
		switch (this) {
		case BYTE_INTEGER:
		case SHORT_INTEGER:
		case INTEGER:
		case LONG_INTEGER:
		case DECIMAL:
			return true;
		default:
			return false;
		}
	}

	public boolean isText() {
		return this == STRING || this == LONG_TEXT;
	}

	public boolean isUUID() {
		return this == UUID;
	}

	public boolean isDateTime() {
		return this == DATE || this == LogicalDataType.TIMESTAMP;
	}

	public boolean isSortable(DBType dbType) {
		// `BINARY` is never sortable, `LONG_TEXT` follows the dialect's CLOB setting, and every
		// other type is sortable; `dbType` is dereferenced only for `LONG_TEXT`.
		return this != BINARY && (this != LONG_TEXT || dbType.getDialect().isClobSortable());
	}

	public String getLabel() {
		return mLabel;
	}

	public String getDisplayName(Integer pLength, Integer pPrecision, Integer pScale) {
		return mLabel + getSuffixPattern(pLength, pPrecision, pScale);
	}

	public static String getTypeDisplayName(IColumnAttribute attr) {
		// When a list of values is attached, its name is shown instead of the logical type and its
		// sizes.
		if (attr.getLov() != null) {
			return attr.getLov().getName();
		} else {
			return attr.getLogicalType().getDisplayName(attr.getLength(), attr.getPrecision(), attr.getScale());
		}
	}

	public boolean supportsLength() {
		return mSuffixPattern.contains(LENGTH_PATTERN);
	}

	public boolean supportsScale() {
		return mSuffixPattern.contains(SCALE_PATTERN);
	}

	public boolean supportsPrecision() {
		return mSuffixPattern.contains(PRECISION_PATTERN);
	}

	/**
	 * @return the suffix pattern with the length, precision and scale filled in
	 */
	public String getSuffixPattern(Integer pLength, Integer pPrecision, Integer pScale) {
		final String pattern = mSuffixPattern;
		final StringBuilder ret = new StringBuilder(pattern);
		replaceDDLPattern(ret, pLength, pPrecision, pScale);
		return ret.toString();
	}

	static public void replaceDDLPattern(final StringBuilder builder, final Integer pLength, final Integer pPrecision, final Integer pScale) {
		replace(builder, LENGTH_PATTERN,    pLength);
		replace(builder, PRECISION_PATTERN, pPrecision);
		replace(builder, SCALE_PATTERN,     pScale);
	}

	static void replace(final StringBuilder builder, final String toReplace, final Integer value) {
		// Only the first occurrence is replaced. A placeholder that is present with a null value
		// throws, so `STRING` with a null length fails, while an absent placeholder ignores its
		// value.
		final int ix = builder.indexOf(toReplace);
		if(ix != -1) {
			if(value == null) {
				throw new RuntimeException("Null value for " + toReplace + " when pattern is " + builder);
			}
			builder.replace(ix, ix + toReplace.length(), String.valueOf(value));
		}
	}
}
