package com.drarara.mdm.runtime.model.dbschema.datatype;

import com.drarara.commons.sql.meta.DBType;

/**
 * Column data types of a database schema, independent of the database. Constant names match the
 * dbschema XML's DataType.
 */
public enum PhysicalDataType {

	BLOB(false, false, false),
	BOOLEAN(false, false, false),
	CLOB(false, false, false),
	DATE(false, false, false),
	/** Precision is the total number of digits, scale the number of digits after the point. */
	NUMBER(false, true, true),
	UUID(false, false, false),
	/** Precision is the number of fractional-second digits. */
	TIMESTAMP(false, true, false),
	VARCHAR(true, false, false);

	private final boolean lengthSupported;
	private final boolean precisionSupported;
	private final boolean scaleSupported;

	PhysicalDataType(boolean pLengthSupported, boolean pPrecisionSupported, boolean pScaleSupported) {
		lengthSupported = pLengthSupported;
		precisionSupported = pPrecisionSupported;
		scaleSupported = pScaleSupported;
	}

	public boolean isLengthSupported() {
		return lengthSupported;
	}

	public boolean isPrecisionSupported() {
		return precisionSupported;
	}

	public boolean isScaleSupported() {
		return scaleSupported;
	}

	/**
	 * The column type as written in DDL. Values the type does not use are ignored; a null
	 * precision or scale leaves the database default, for example "numeric" or "timestamp".
	 */
	public String getDDLPattern(DBType pDbType, Integer pLength, Integer pPrecision, Integer pScale) {
		switch (pDbType) {
		case ORACLE:
			switch (this) {
			case VARCHAR:
				return "VARCHAR2(" + pLength + " CHAR)";
			case NUMBER:
				return "NUMBER" + precisionAndScale(pPrecision, pScale);
			case TIMESTAMP:
				return "TIMESTAMP" + precisionAndScale(pPrecision, null);
			case BOOLEAN:
				return "CHAR(1)";
			case UUID:
				return "RAW(16)";
			default:
				return name();
			}
		case POSTGRESQL:
			switch (this) {
			case VARCHAR:
				return "varchar(" + pLength + ")";
			case NUMBER:
				return "numeric" + precisionAndScale(pPrecision, pScale);
			case TIMESTAMP:
				return "timestamp" + precisionAndScale(pPrecision, null);
			case CLOB:
				return "text";
			case BLOB:
				return "bytea";
			case BOOLEAN:
				return "boolean";
			case UUID:
				return "uuid";
			default:
				return "date";
			}
		case SQLSERVER:
			switch (this) {
			case VARCHAR:
				return "nvarchar(" + pLength + ")";
			case NUMBER:
				return "numeric" + precisionAndScale(pPrecision, pScale);
			case TIMESTAMP:
				return "datetime2" + precisionAndScale(pPrecision, null);
			case CLOB:
				return "nvarchar(max)";
			case BLOB:
				return "varbinary(max)";
			case BOOLEAN:
				return "bit";
			case UUID:
				return "uniqueidentifier";
			default:
				return "date";
			}
		case SNOWFLAKE:
			// CLOB and UUID are stored as text; the DDL factory records the type in the column
			// comment so that reverse-engineering can tell them apart.
			switch (this) {
			case VARCHAR:
				return "varchar(" + pLength + ")";
			case NUMBER:
				return "number" + precisionAndScale(pPrecision, pScale);
			case TIMESTAMP:
				return "timestamp_ntz" + precisionAndScale(pPrecision, null);
			case CLOB:
				return "varchar";
			case BLOB:
				return "binary";
			case BOOLEAN:
				return "boolean";
			case UUID:
				return "varchar(36)";
			default:
				return "date";
			}
		default:
			throw new IllegalArgumentException("Unsupported DBType: " + pDbType);
		}
	}

	private static String precisionAndScale(Integer pPrecision, Integer pScale) {
		if (pPrecision == null) {
			return "";
		}
		return "(" + pPrecision + (pScale == null ? "" : "," + pScale) + ")";
	}
}
