/*
 * Turns the null stream of a missing resource into IllegalArgumentException, reads the rest as
 * UTF-8 text and closes the stream once it was opened.
 */
package com.drarara.commons.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the resources of a {@link ResourceLoader} as UTF-8 text.
 */
public class DefaultStringResourceLoader implements StringResourceLoader {

    private final ResourceLoader resourceLoader;

    public DefaultStringResourceLoader(final ResourceLoader pResourceLoader) {
        this.resourceLoader = pResourceLoader;
    }

    @Override
    public String getResourceAsString(final String pName) {
        final InputStream in = resourceLoader.getResourceAsStream(pName);
        // Checked before the try so a missing resource is reported as not found, not as a read
        // failure.
        if (in == null) {
            throw new IllegalArgumentException("Resource not found: " + pName);
        }
        // try (in) closes the stream after a good read and after a failing one alike.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new UncheckedIOException("Unable to read resource " + pName, e);
        }
    }
}
