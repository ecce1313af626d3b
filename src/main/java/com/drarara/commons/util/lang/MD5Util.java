/*
 * Gives the hexadecimal MD5 of a text's UTF-8 bytes, 32 lower-case characters; the suppression
 * covers Guava's deprecation of md5().
 */
package com.drarara.commons.util.lang;

import java.nio.charset.StandardCharsets;

import com.google.common.hash.Hashing;

/**
 * MD5 digests of texts, as lower-case hexadecimal.
 */
public final class MD5Util {

    private MD5Util() {
    }

    @SuppressWarnings("deprecation")
    public static String hash(final String pText) {
        return Hashing.md5().hashString(pText, StandardCharsets.UTF_8).toString();
    }
}
