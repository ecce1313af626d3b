package com.drarara.commons.util.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Stream and resource helpers.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /** Copies the input to the output; neither stream is closed. Read and write failures are unchecked. */
    public static long copyStreams(final InputStream pIn, final OutputStream pOut) {
        try {
            return pIn.transferTo(pOut);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The rest of the stream's bytes; a read failure is unchecked. The stream stays open. */
    public static byte[] toByteArray(final InputStream pIn) {
        try {
            return pIn.readAllBytes();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static byte[] toByteArrayAndClose(final InputStream pIn) throws IOException {
        try (pIn) {
            return pIn.readAllBytes();
        }
    }

    public static void closeQuietly(final Closeable pCloseable) {
        if (pCloseable != null) {
            try {
                pCloseable.close();
            } catch (final IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * The bytes of a resource relative to a class.
     *
     * @throws IllegalArgumentException when there is no such resource
     */
    public static byte[] getResourceAsBytes(final Class<?> pClass, final String pName) {
        final InputStream in = pClass.getResourceAsStream(pName);
        if (in == null) {
            throw new IllegalArgumentException("Resource " + pName + " not found beside " + pClass.getName());
        }
        try {
            return toByteArrayAndClose(in);
        } catch (final IOException e) {
            throw new UncheckedIOException("Unable to read resource " + pName, e);
        }
    }

    /** The UTF-8 text of a resource relative to a class. */
    public static String getResourceAsString(final Class<?> pClass, final String pName) {
        return new String(getResourceAsBytes(pClass, pName), StandardCharsets.UTF_8);
    }
}
