package com.drarara.commons.util.lang;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * UUID helpers.
 */
public final class UUIDUtil {

    private UUIDUtil() {
    }

    /** The name-based (type 3) UUID of the string's UTF-8 bytes: the same string gives the same UUID. */
    public static UUID nameUUIDFromString(final String pName) {
        return UUID.nameUUIDFromBytes(pName.getBytes(StandardCharsets.UTF_8));
    }
}
