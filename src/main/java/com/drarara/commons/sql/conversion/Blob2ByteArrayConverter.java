package com.drarara.commons.sql.conversion;

import com.drarara.commons.sql.exception.SQLCoreException;

import java.sql.Blob;
import java.sql.SQLException;

/**
 * Binary content: a driver returns a {@link Blob} (Oracle BLOB) or the bytes themselves
 * (PostgreSQL bytea, SQL Server varbinary). Bytes are written as they are.
 */
public class Blob2ByteArrayConverter implements IDBConverter<Object, byte[]> {

    @Override
    public byte[] convertFromDB(Object dbValue, Class<byte[]> expectedType) {
        if (dbValue == null || dbValue instanceof byte[]) {
            return (byte[]) dbValue;
        }
        final Blob blob = (Blob) dbValue;
        try {
            return blob.getBytes(1, (int) blob.length());
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    @Override
    public Object convertToDB(byte[] javaValue) {
        return javaValue;
    }
}
