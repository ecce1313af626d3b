/*
 * Detects a stream's media type from its content with one shared Tika detector. The Jakarta
 * variant calls the Tika variant and copies the type, subtype and parameters into a Jakarta REST
 * media type.
 */
package com.drarara.commons.util.tika;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.tika.detect.DefaultDetector;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;

/**
 * Media type detection from content (magic bytes) with Apache Tika.
 */
public final class TikaUtils {

    private static final Detector DETECTOR = new DefaultDetector();

    private TikaUtils() {
    }

    /** The media type of the content; application/octet-stream when unknown. */
    public static MediaType detectTikaMediaType(final InputStream pStream) {
        try {
            // Tika's detector reads the head of the stream and then resets it, so a stream without
            // mark support is first wrapped in a TikaInputStream.
            final InputStream stream = pStream.markSupported() ? pStream : TikaInputStream.get(pStream);
            return DETECTOR.detect(stream, new Metadata());
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static jakarta.ws.rs.core.MediaType detectJakartaMediaType(final InputStream pStream) {
        final MediaType type = detectTikaMediaType(pStream);
        return new jakarta.ws.rs.core.MediaType(type.getType(), type.getSubtype(), type.getParameters());
    }
}
