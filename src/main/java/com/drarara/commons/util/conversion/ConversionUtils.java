package com.drarara.commons.util.conversion;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

/**
 * Conversions of values read from or written to databases and settings.
 */
public final class ConversionUtils {

    private ConversionUtils() {
    }

    /** The 16 bytes of a UUID, most significant first (as stored in RAW(16)/BYTEA columns). */
    public static byte[] uuid2ByteArray(final UUID pUUID) {
        if (pUUID == null) {
            return null;
        }
        return ByteBuffer.allocate(16).putLong(pUUID.getMostSignificantBits()).putLong(pUUID.getLeastSignificantBits())
                .array();
    }

    public static UUID byteArray2UUID(final byte[] pBytes) {
        if (pBytes == null) {
            return null;
        }
        if (pBytes.length != 16) {
            throw new IllegalArgumentException("A UUID has 16 bytes, not " + pBytes.length);
        }
        final ByteBuffer buffer = ByteBuffer.wrap(pBytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    /** A locale from its {@code toString()} form ({@code fr}, {@code fr_FR}, {@code fr_FR_var}) or a language tag. */
    public static Locale convertStringToLocale(final String pLocale) {
        if (pLocale == null || pLocale.isBlank()) {
            return null;
        }
        if (pLocale.contains("-")) {
            return Locale.forLanguageTag(pLocale);
        }
        final String[] parts = pLocale.split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    /** The enum constant of that name, or null for a null name. */
    public static <E extends Enum<E>> E convertStringToEnum(final String pName, final Class<E> pType) {
        return pName == null ? null : Enum.valueOf(pType, pName);
    }
}
