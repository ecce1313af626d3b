/*
 * Holds an e-mail address that is checked only for the position of its at-sign, and compares
 * addresses without regard to case.
 */
package com.drarara.platform.idm.core.user;

import java.util.Arrays;
import java.util.Objects;

/**
 * An e-mail address: some text, one "@", some text.
 */
public final class EmailAddress {

    private final String address;

    public EmailAddress(String address) {
        Objects.requireNonNull(address);
        final int at = address.indexOf('@');
        // Rejects a missing at-sign (index -1), an at-sign at index 0, a second at-sign and an
        // at-sign at the end. For example, "a@b" passes, while "@b", "a@" and "a@b@c" fail.
        if (at <= 0 || at != address.lastIndexOf('@') || at == address.length() - 1) {
            throw new IllegalArgumentException("Invalid email address '" + address + "'");
        }
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmailAddress that && address.equalsIgnoreCase(that.address);
    }

    @Override
    public int hashCode() {
        // Folds each code point through upper case and then lower case, the way equalsIgnoreCase
        // compares characters, so addresses that are equal regardless of case hash alike.
        return Arrays.hashCode(address.codePoints().map(c -> Character.toLowerCase(Character.toUpperCase(c))).toArray());
    }

    @Override
    public String toString() {
        return address;
    }
}
