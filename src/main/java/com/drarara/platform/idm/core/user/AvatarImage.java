/*
 * Wraps an image as a byte array that no caller can change. Bytes are copied on the way in and on
 * the way out, and equality compares the content.
 */
package com.drarara.platform.idm.core.user;

import java.util.Arrays;
import java.util.Objects;

/**
 * The picture of a user, as image file bytes; an empty avatar has no bytes.
 */
public final class AvatarImage {

    /**
     * One shared empty instance; sharing it is harmless because nothing can alter its zero-length
     * array.
     */
    private static final AvatarImage EMPTY = new AvatarImage(new byte[0]);

    private final byte[] content;

    /**
     * The private constructor does not copy, so only of and the EMPTY field pass arrays here.
     */
    private AvatarImage(byte[] content) {
        this.content = content;
    }

    public static AvatarImage of(byte[] content) {
        return new AvatarImage(Objects.requireNonNull(content).clone());
    }

    public static AvatarImage emptyAvatarImage() {
        return EMPTY;
    }

    public byte[] getContent() {
        return content.clone();
    }

    public boolean isEmpty() {
        return content.length == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AvatarImage that && Arrays.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(content);
    }
}
