package com.drarara.platform.idm.core.apikey;

import java.util.Objects;

/**
 * The API key that a client sends in the {@code API-Key} header: {@code <prefix>.<secret>}. The
 * prefix names the key in the repository (its KeyPrefix); the secret proves the client holds it.
 */
public final class ApiKeyToken {

    private static final char SEPARATOR = '.';

    private final String keyPrefix;
    private final String secret;

    private ApiKeyToken(String keyPrefix, String secret) {
        this.keyPrefix = keyPrefix;
        this.secret = secret;
    }

    /**
     * @throws IllegalArgumentException when the token has no prefix, no secret or no separator
     */
    public static ApiKeyToken valueOf(String token) {
        Objects.requireNonNull(token);
        final int separator = token.indexOf(SEPARATOR);
        if (separator <= 0 || separator == token.length() - 1) {
            throw new IllegalArgumentException("Malformed API key");
        }
        return new ApiKeyToken(token.substring(0, separator), token.substring(separator + 1));
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /** The token text, as {@link #valueOf} reads it. */
    @Override
    public String toString() {
        return keyPrefix + SEPARATOR + secret;
    }
}
