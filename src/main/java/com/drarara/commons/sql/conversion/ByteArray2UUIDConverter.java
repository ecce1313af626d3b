/*
 * Converts between UUID and 16-byte arrays holding the most significant 64 bits first, each half
 * big-endian. Reading returns a value that is already a UUID as it is and casts anything else to
 * byte[]. Both directions return null for null.
 */
package com.drarara.commons.sql.conversion;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * UUIDs stored as 16 bytes (Oracle RAW(16)), most significant half first.
 */
public class ByteArray2UUIDConverter implements IDBConverter<Object, UUID> {

    @Override
    public UUID convertFromDB(Object dbValue, Class<UUID> expectedType) {
        if (dbValue instanceof UUID) {
            return (UUID) dbValue;
        }
        return byteArray2UUID((byte[]) dbValue);
    }

    @Override
    public Object convertToDB(UUID javaValue) {
        return uuid2ByteArray(javaValue);
    }

    public static byte[] uuid2ByteArray(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        // ByteBuffer writes big-endian by default, so byte 0 holds the top eight bits of
        // getMostSignificantBits.
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
                .array();
    }

    /**
     * @throws IllegalArgumentException when the array does not hold exactly 16 bytes
     */
    public static UUID byteArray2UUID(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Arrays of any other length are rejected before reading, since ByteBuffer.getLong would
        // misread them or fail.
        if (bytes.length != 16) {
            throw new IllegalArgumentException("A UUID takes 16 bytes, not " + bytes.length);
        }
        final ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
