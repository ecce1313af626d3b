/*
 * Converts values between their JDBC (physical) form and their logical form for one database type,
 * and maps logical data types to JDBC type codes and names. The typed toLogical dispatches on the
 * expected LogicalDataType, accepts only certain Java classes for each type, and throws a
 * RuntimeException otherwise. The untyped toLogical keeps common scalar values, wraps LOBs and
 * wraps anything else in SqlObject. toPhysical goes the other way, sending booleans, timestamps,
 * dates, UUIDs and LOBs through the dialect of the configured DBType and unwrapping SqlObject.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.datahub.services.query.datamgr.SqlObject;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.UUID;

import javax.annotation.Nullable;

import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * Default {@link DataConverter} implementation.
 * 
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataConverter implements DataConverter {

    /**
     * Every dialect-specific conversion and type lookup goes through dbType.getDialect().
     */
    private final DBType dbType;

    public DefaultDataConverter(DBType dbType) {
        super();
        this.dbType = Preconditions.checkNotNull(dbType);
    }

    /**
     * Typed conversion. Each case either returns or breaks, and a break falls through to the throw
     * after the switch. A null input becomes false for BOOLEAN and null for every other type.
     */
    @Nullable
    private Object commonConvertToLogical(@Nullable Object physicalValue,
            LogicalDataType logicalType) {
        if (physicalValue == null) {
            // For booleans, null is returned as false.
            return logicalType == LogicalDataType.BOOLEAN ? false : null;
        }
        switch (logicalType) {
            case BINARY:
                if (physicalValue instanceof Blob) {
                    return new LongBinary((Blob) physicalValue);
                } else if (physicalValue instanceof byte[]) {
                    return new LongBinary((byte[]) physicalValue);
                }
                break;
            case BOOLEAN:
                // The strings "1" and "0" skip the dialect converter; any other value, including a
                // numeric 1, is handed to the dialect's boolean converter.
                if ("1".equals(physicalValue)) {
                    return true; // quick path
                } else if ("0".equals(physicalValue)) {
                    return false; // quick path
                } else {
                    return dbType.getDialect().booleanConverter().convertFromDB(physicalValue, Boolean.class);
                }
            case BYTE_INTEGER:
                // byteValue narrows silently, e.g. an Integer 300 gives 44 (300 - 256).
                if (physicalValue instanceof Number) {
                    return ((Number) physicalValue).byteValue();
                }
                break;
            case DATE:
                // A Timestamp goes through LocalDateTime, so its time of day is dropped and only
                // the date part is kept.
                if (physicalValue instanceof Date) {
                    Date sqlDate = (Date) physicalValue;
                    return sqlDate.toLocalDate();
                } else if (physicalValue instanceof java.sql.Timestamp) {
                    return ((java.sql.Timestamp) physicalValue).toLocalDateTime().toLocalDate();
                }
                break;
            case DECIMAL:
                if (physicalValue instanceof BigDecimal) {
                    return physicalValue;
                } else if (physicalValue instanceof Number) {
                    // Non-BigDecimal numbers go through doubleValue and BigDecimal.valueOf, so an
                    // Integer 7 becomes 7.0 with scale 1.
                    return BigDecimal.valueOf(((Number) physicalValue).doubleValue());
                }
                break;
            case INTEGER:
                if (physicalValue instanceof Number) {
                    // intValue narrows silently, e.g. a Long 4294967297 (2^32 + 1) gives 1.
                    return ((Number) physicalValue).intValue();
                }
                break;
            case LONG_INTEGER:
                if (physicalValue instanceof Number) {
                    return ((Number) physicalValue).longValue();
                }
                break;
            case LONG_TEXT:
                if (physicalValue instanceof String) {
                    return new LongText((String) physicalValue);
                } else if (physicalValue instanceof Clob) {
                    return new LongText((Clob) physicalValue);
                }
                break;
            case SHORT_INTEGER:
                if (physicalValue instanceof Number) {
                    return ((Number) physicalValue).shortValue();
                }
                break;
            case STRING:
                if (physicalValue instanceof String) {
                    return physicalValue;
                }
                break;
            case TIMESTAMP:
                // A java.sql.Date becomes a plain java.util.Date with the same millisecond value.
                if (physicalValue instanceof java.sql.Date) {
                    return new java.util.Date(((java.util.Date) physicalValue).getTime());
                } else if (physicalValue instanceof java.sql.Timestamp) {
                    return SQLConversionUtils.sqlTimestamp2UtilDate((java.sql.Timestamp) physicalValue);
                }
                break;
            case UUID:
                // Any non-null physical class is passed to the dialect's UUID converter, so this
                // case never reaches the final throw.
                return dbType.getDialect().uuidConverter().convertFromDB(physicalValue, UUID.class);
            default:
                // Logical types not listed above are rejected here, before any class check.
                throw new UnsupportedOperationException(logicalType+": unexpected logical type");
        }
        // Reached only through a break, that is, when the value's class does not match what its
        // logical type accepts.
        throw unexpectedDBType(logicalType, physicalValue);
    }

    /**
     * Untyped conversion, used when no logical type is known. Listed scalar types, String, UUID
     * and LocalDate pass through unchanged, while Blob and Clob are wrapped. Any other class, such
     * as Boolean, Double or java.util.Date, ends up in SqlObject.
     */
    @Nullable
    private Object commonConvertToLogical(@Nullable Object physicalValue) {
        if (physicalValue == null) {
            return null;
        }
        if (physicalValue instanceof Long) {
            return physicalValue;
        }
        if (physicalValue instanceof Short) {
            return physicalValue;
        }
        if (physicalValue instanceof BigDecimal) {
            return physicalValue;
        }
        if (physicalValue instanceof Integer) {
            return physicalValue;
        }
        if (physicalValue instanceof Byte) {
            return physicalValue;
        }
        if (physicalValue instanceof Blob) {
            return new LongBinary((Blob) physicalValue);
        }
        if (physicalValue instanceof Clob) {
            return new LongText((Clob) physicalValue);
        }
        if (physicalValue instanceof String) {
            return physicalValue;
        }
        if (physicalValue instanceof UUID) {
            return physicalValue;
        }
        if (physicalValue instanceof LocalDate) {
            return physicalValue;
        }
        // Only on Oracle is a byte[] turned into a UUID; on other databases it falls through to
        // the SqlObject wrapper.
        if(DBType.ORACLE == dbType && physicalValue instanceof byte[]) {
        	//on Oracle, byte arrays are converted as UUIDs
        	 return dbType.getDialect().uuidConverter().convertFromDB(physicalValue, UUID.class);
        }

        // The wrapper keeps the raw value so that commonConvertToPhysical can hand it back
        // unchanged in its SqlObject branch.
        return new SqlObject(physicalValue);
    }

    /**
     * Inverse conversion for binding. The branch order matters: java.sql.Date and Timestamp are
     * java.util.Date subclasses and so take the timestamp route.
     */
    @Nullable
    private Object commonConvertToPhysical(@Nullable Object logicalValue) {
        if (logicalValue == null) {
            return null;
        }
        // An empty string is bound as SQL NULL, the same as null.
        if ("".equals(logicalValue)) {
            return null;
        }
        if (logicalValue instanceof Boolean) {
            return dbType.getDialect().booleanConverter().convertToDB((Boolean) logicalValue);
        } else if( logicalValue instanceof Enum ) {
            return String2EnumConverter.enumToString((Enum<?>) logicalValue);
        } else if (logicalValue instanceof java.util.Date) {
            // java.util.Date and Calendar are both reduced to a Timestamp with the same
            // milliseconds before the dialect's timestamp converter runs.
            java.sql.Timestamp timestamp = new java.sql.Timestamp(((java.util.Date) logicalValue).getTime());
            return this.dbType.getDialect().timestampConverter().convertToDB(timestamp);
        } else if (logicalValue instanceof Calendar) {
            java.sql.Timestamp timestamp = new java.sql.Timestamp(((Calendar) logicalValue).getTimeInMillis());
            return this.dbType.getDialect().timestampConverter().convertToDB(timestamp);
        } else if (logicalValue instanceof UUID) {
            return dbType.getDialect().uuidConverter().convertToDB((UUID) logicalValue);
        } else if (logicalValue instanceof ILongText) {
            // The long text is bound as one String, while binary content is wrapped as a BLOB
            // parameter using the dialect's LobHandler.
            return ((ILongText) logicalValue).getAsString();
        } else if (logicalValue instanceof ILongBinary) {
            LobHandler lobHandler = dbType.getDialect().getLobHandler();
            return new SqlParameterValue(java.sql.Types.BLOB, new SqlLobValue(((ILongBinary) logicalValue).getBytes(), lobHandler));
        } else if (logicalValue instanceof byte[]) {
            LobHandler lobHandler = dbType.getDialect().getLobHandler();
            return new SqlParameterValue(java.sql.Types.BLOB, new SqlLobValue((byte[]) logicalValue, lobHandler));
        } else if (logicalValue instanceof LocalDate) {
            return dbType.getDialect().dateConverter().convertToDB((LocalDate) logicalValue);
        } else if (logicalValue instanceof SqlObject) {
            // SqlObject wraps the raw physical value
            return ((SqlObject) logicalValue).getPhysicalValue();
        } else {
            // Numbers, Strings and any other unlisted class are bound as they are.
            return logicalValue;
        }
    }

    /**
     * physicalValue is never null here, because both null cases return earlier, so getClass() is
     * safe to call.
     */
    private RuntimeException unexpectedDBType(LogicalDataType logicalType, Object physicalValue) {
        return new RuntimeException(
                MessageFormat.format("Unexpected DB value {0} (Class {1} for logicalType {2})",
                        physicalValue, physicalValue.getClass().getName(), logicalType));
    }

    @Nullable
    @Override
    public Object toLogical(@Nullable Object physicalValue, LogicalDataType logicalType) {
        // Only logicalType must be non-null; a null physicalValue is allowed and handled in
        // commonConvertToLogical.
        Preconditions.checkNotNull(logicalType);
        return commonConvertToLogical(physicalValue, logicalType);
    }

    @Nullable
    @Override
    public Object toLogical(@Nullable Object value) {
        return commonConvertToLogical(value);
    }

    @Nullable
    @Override
    public Object toPhysical(@Nullable Object value) {
        return commonConvertToPhysical(value);
    }

	/**
	 * A null type gives null. All five numeric logical types share the dialect's single number
	 * type. Any enum constant not listed reaches the UnsupportedOperationException after the
	 * switch.
	 */
	@Override
    @Nullable
    public Integer toPhysicalType(@Nullable LogicalDataType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                return dbType.getDialect().getBlobPhysicalType().jdbcType();
            case BOOLEAN:
                return dbType.getDialect().getBooleanPhysicalType().jdbcType();
            case BYTE_INTEGER:
            case DECIMAL:
            case INTEGER:
            case LONG_INTEGER:
            case SHORT_INTEGER:
                return dbType.getDialect().getNumberPhysicalType().jdbcType();
            case DATE:
                return dbType.getDialect().getDatePhysicalType().jdbcType();
            case LONG_TEXT:
                return dbType.getDialect().getClobPhysicalType().jdbcType();
            case STRING:
                return dbType.getDialect().getVarcharPhysicalType().jdbcType();
            case TIMESTAMP:
                return dbType.getDialect().getTimestampPhysicalType().jdbcType();
            case UUID:
                return dbType.getDialect().getUuidPhysicalType().jdbcType();
        }
        throw new UnsupportedOperationException(type+": unsupported data type");
    }

	/**
	 * Mirrors toPhysicalType but returns the JDBC type name, so both switches must be kept in step
	 * when a logical type is added.
	 */
	@Override
    @Nullable
    public String toPhysicalTypeName(@Nullable LogicalDataType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BINARY:
                return dbType.getDialect().getBlobPhysicalType().jdbcTypeName();
            case BOOLEAN:
                return dbType.getDialect().getBooleanPhysicalType().jdbcTypeName();
            case BYTE_INTEGER:
            case DECIMAL:
            case INTEGER:
            case LONG_INTEGER:
            case SHORT_INTEGER:
                return dbType.getDialect().getNumberPhysicalType().jdbcTypeName();
            case DATE:
                return dbType.getDialect().getDatePhysicalType().jdbcTypeName();
            case LONG_TEXT:
                return dbType.getDialect().getClobPhysicalType().jdbcTypeName();
            case STRING:
                return dbType.getDialect().getVarcharPhysicalType().jdbcTypeName();
            case TIMESTAMP:
                return dbType.getDialect().getTimestampPhysicalType().jdbcTypeName();
            case UUID:
                return dbType.getDialect().getUuidPhysicalType().jdbcTypeName();
        }
        throw new UnsupportedOperationException(type+": unsupported data type");
    }

}
