/*
 * Adapts a REST client invoker to the map-based executor interface and converts values between
 * database form and the REST client's field types. Conversions follow the metadata's declared data
 * type per input or output name, using the database dialect's converters for booleans, dates,
 * timestamps and UUIDs. Database inputs go through dbToField, outputs go back through fieldToDb,
 * and checkTypeIsValid tests whether a value already has the Java type a data type expects.
 * Teardown closes the metadata.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.platform.infra.restclient.RestClientInvoker;
import com.drarara.platform.infra.restclient.RestClientMetadata;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RestClientExecutor implements ApiEnricherExecutor {

    private final RestClientInvoker executor;
    private final DBType dbType;
    private final RestClientMetadata metadata;

    public RestClientExecutor(final RestClientInvoker executor, final RestClientMetadata metadata, final DBType dbType) {
        this.executor = Preconditions.checkNotNull(executor);
        this.dbType = Preconditions.checkNotNull(dbType);
        this.metadata = Preconditions.checkNotNull(metadata);
    }

    @Override
    public List<Map<String, Object>> transform(final List<Map<String, Object>> dataRowsBatch) throws ApiInvocationException  {
        // The result is always a one-element list; an empty batch makes get(0) throw and a null
        // invoke result is rejected by ImmutableList.of, both wrapped into ApiInvocationException
        // like any other failure.
        try {
            // Only the first datarow of the batch is processed
            return ImmutableList.of(executor.invoke(dataRowsBatch.get(0)));
         } catch (final Exception  e ) {
            throw new ApiInvocationException(e);
         }
    }

    @Override
    public void tearDown() {
        metadata.close();
    }

    @Override
    public Object convertDatabaseValueToFieldValue(final String name, final Object dbValue) {
        // Input conversion uses the request input type for the name, while output conversion below
        // uses the response output type.
        return dbToField(name, dbValue, metadata.getRequestInputDataType(name), dbType);
    }

    @Override
    public Object convertFieldValueToDatabaseValue(final String name, final Map<String, Object> dataRow) {
        return fieldToDb(dataRow.get(name), metadata.getResponseOutputDataType(name), dbType);
    }

    /**
     * Nulls give null and a name with no declared type passes through; otherwise the value must
     * fit the declared type or a RuntimeException naming the input, the type and the value's class
     * is thrown.
     */
    static Object dbToField(final String name, final Object dbValue, final RestClientMetadata.DataType fieldType, final DBType dbType) {
        if(dbValue == null) {
            return null;
        } else if(fieldType == null) { // unknown input type: value passed as is
            return dbValue;
        }

        switch (fieldType) {
        case BOOLEAN:
            return dbType.getDialect().booleanConverter().convertFromDB(dbValue, Boolean.class);
        case DATE:
            if(dbValue instanceof java.sql.Date) {
                return ((java.sql.Date) dbValue).toLocalDate();
            } else if (dbValue instanceof java.sql.Timestamp) {
                // A timestamp is reduced to its local date, dropping the time of day.
                return ((java.sql.Timestamp) dbValue).toLocalDateTime().toLocalDate();
            } else {
                throw unexpectedDBType(name, fieldType, dbValue);
            }
        case TIMESTAMP: {
            // The dialect turns the DB value into a Timestamp, then a plain java.util.Date with
            // the same milliseconds is returned.
            final java.sql.Timestamp dbTS = dbType.getDialect().timestampConverter().convertFromDB(dbValue, java.sql.Timestamp.class);
            return new java.util.Date(dbTS.getTime());
        }
        case NUMBER:
            if(dbValue instanceof Number) {
                return dbValue;
            } else {
                throw unexpectedDBType(name, fieldType, dbValue);
            }
        case BINARY:
            if(dbValue instanceof byte[]) {
                return dbValue;
            } else if(dbValue instanceof Blob) {
                Blob blob = (Blob) dbValue;
                try {
                    // Blob and Clob positions start at 1 and lengths are long, so content longer
                    // than Integer.MAX_VALUE cannot be read into one array or String.
                    if(blob.length() <= Integer.MAX_VALUE) {
                        return blob.getBytes(1, (int) blob.length());
                    } else {
                        throw new IllegalArgumentException("BLOB is too long to fit in");
                    }
                } catch(SQLException sqlEx) {
                    throw new IllegalArgumentException("Error while reading blob content", sqlEx);
                } finally {
                    // The blob is freed on every exit path, including after a successful read, and
                    // a failure to free throws even when the read succeeded.
                    try {
                        blob.free();
                    } catch (SQLException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            } else {
                throw unexpectedDBType(name, fieldType, dbValue);
            }
        case STRING:
            if (dbValue instanceof String) {
                return dbValue;
            } else if(dbValue instanceof Clob) {
                Clob clob = (Clob) dbValue;
                try {
                    if (clob.length() <= Integer.MAX_VALUE) {
                        return clob.getSubString(1, (int) clob.length());
                    } else {
                        throw new IllegalArgumentException("CLOB is too long to fit in String");
                    }
                } catch (SQLException sqlEx) {
                    throw new IllegalArgumentException("Error while reading clob content", sqlEx);
                } finally {
                    try {
                        clob.free();
                    } catch (SQLException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            } else {
                throw unexpectedDBType(name, fieldType, dbValue);
            }
        case UUID:
            return dbType.getDialect().uuidConverter().convertFromDB(dbValue, UUID.class);
        default:
            throw unexpectedDBType(name, fieldType, dbValue);
        }
    }

    /**
     * Besides nulls, a value with no declared type passes through; other values are cast to the
     * Java type their data type expects, so a mismatched value throws ClassCastException, while
     * binary, string and number values go out unchanged.
     */
    static Object fieldToDb(final Object fieldValue, final RestClientMetadata.DataType fieldType, final DBType dbType) {
        // Empty strings are converted to null
        if (fieldValue == null || "".equals(fieldValue)) {
            return null;
        } else if(fieldType == null) {
            return fieldValue;
        }

        switch (fieldType) {
        case BOOLEAN:
            return dbType.getDialect().booleanConverter().convertToDB((Boolean) fieldValue);
        case DATE:
            return dbType.getDialect().dateConverter().convertToDB((java.time.LocalDate) fieldValue);
        case TIMESTAMP:
            // The Date is copied into a Timestamp with the same milliseconds before the dialect
            // converts it.
            return dbType.getDialect().timestampConverter().convertToDB(new java.sql.Timestamp(((java.util.Date) fieldValue).getTime()));
        case UUID:
            return dbType.getDialect().uuidConverter().convertToDB((java.util.UUID) fieldValue);

        case BINARY:
        case STRING:
        case NUMBER:
        default:
            return fieldValue;
        }
    }

    /**
     * Checks for the Java types dbToField produces and fieldToDb expects: LocalDate for DATE,
     * java.util.Date for TIMESTAMP, byte[] for BINARY and so on; a data type not listed is
     * invalid.
     */
    public static boolean checkTypeIsValid(final Object value, final RestClientMetadata.DataType fieldType) {
        if(value == null || fieldType == null) {
            // Nulls and unknown types are considered valid
            return true;
        }

        switch (fieldType) {
        case BOOLEAN:
            return (value instanceof Boolean);
        case DATE:
            return (value instanceof java.time.LocalDate);
        case TIMESTAMP:
            return (value instanceof java.util.Date);
        case UUID:
            return (value instanceof java.util.UUID);
        case BINARY:
            return (value instanceof byte[]);
        case STRING:
            return (value instanceof String);
        case NUMBER:
            return (value instanceof Number);
        default:
            return false;
        }
    }

    /**
     * Returns rather than throws, so callers write throw unexpectedDBType(...); MessageFormat
     * fills {3} with the name and {2} with the type, and the object must be non-null since its
     * class name is read.
     */
    static RuntimeException unexpectedDBType(final String name, final RestClientMetadata.DataType fieldType, final Object object) {
        String msg = MessageFormat.format("Unexpected DB value {0} (Class {1} type cannot be set as value for input {3} with DataType {2})", object, object.getClass().getName(), fieldType, name);
        return new RuntimeException(msg);
    }

}
