package com.drarara.commons.util.validator;

import com.drarara.commons.util.exceptions.AvatarSizeException;

/**
 * Checks the size of uploaded avatar images against the limit in bytes that the system property
 * {@value #MAX_SIZE_PROPERTY} sets (1 MiB by default).
 */
public final class AvatarSizeValidator {

    public static final String MAX_SIZE_PROPERTY = "com.drarara.avatar.maxSize";
    public static final int DEFAULT_MAX_SIZE = 1024 * 1024;

    private AvatarSizeValidator() {
    }

    /**
     * @throws AvatarSizeException when the image is larger than the limit; no image passes
     */
    public static void checkAvatarUploadSize(final byte[] pImage) {
        final int maxSize = Integer.getInteger(MAX_SIZE_PROPERTY, DEFAULT_MAX_SIZE);
        if (pImage != null && pImage.length > maxSize) {
            throw new AvatarSizeException("The avatar image has " + pImage.length + " bytes, more than the "
                    + maxSize + " allowed");
        }
    }
}
