/*
 * Checks and unpacks zip archives under limits read from system properties on each call. Both
 * public entry points feed a stream to walk. isSecured buffers the whole archive in memory, walks
 * it with no target folder so entries are only counted and measured, and then returns a new stream
 * over the same bytes. readFromUnzippedContent walks into a new temporary folder, hands that
 * folder to the caller's reader and deletes it afterwards, whether the reader succeeded or not.
 * Rule breaks surface as UnzipFailedException, which isSecured turns into IOException.
 */
package com.drarara.commons.util.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.common.io.ByteSource;

/**
 * Safe reading of uploaded zip files: entry names may not leave the archive's folder, and the
 * number of entries and the unzipped size are bounded (system properties
 * {@value #MAX_ENTRIES_PROPERTY} and {@value #MAX_SIZE_PROPERTY}).
 */
public final class ZipFileUtils {

    public static final String MAX_ENTRIES_PROPERTY = "com.drarara.zip.maxEntries";
    public static final String MAX_SIZE_PROPERTY = "com.drarara.zip.maxUnzippedSize";

    /** Thrown when a zip cannot be unzipped or breaks the rules above. */
    public static class UnzipFailedException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public UnzipFailedException(final String pMessage) {
            super(pMessage);
        }

        public UnzipFailedException(final String pMessage, final Throwable pCause) {
            super(pMessage, pCause);
        }
    }

    private ZipFileUtils() {
    }

    /**
     * Read on every walk, so a changed property applies to the next archive; an unset or
     * unparsable value falls back to 10,000.
     */
    private static int maxEntries() {
        return Integer.getInteger(MAX_ENTRIES_PROPERTY, 10_000);
    }

    /**
     * The limit is the total over all entries, not per entry; by default 1024 * 1024 * 1024 =
     * 1,073,741,824 bytes.
     */
    private static long maxSize() {
        return Long.getLong(MAX_SIZE_PROPERTY, 1024L * 1024 * 1024);
    }

    /**
     * Reads a zip through and gives its bytes back as a new stream, once its entries are checked.
     *
     * @throws IOException when the zip cannot be read or breaks the rules
     */
    public static InputStream isSecured(final InputStream pZip) throws IOException {
        // The archive is held in memory so it can be read twice: once here for the check, once by
        // the caller.
        final byte[] content = pZip.readAllBytes();
        try {
            // A null target makes walk only count and measure; nothing is written to disk.
            walk(new ByteArrayInputStream(content), null);
        } catch (final UnzipFailedException e) {
            // IOExceptions from walk pass through unchanged; only rule breaks are converted here,
            // keeping their message.
            throw new IOException(e.getMessage(), e);
        }
        return new ByteArrayInputStream(content);
    }

    /**
     * Unzips the content into a temporary folder, gives the folder to the reader, then deletes it.
     */
    public static <T> T readFromUnzippedContent(final ByteSource pZipContent, final Function<File, T> pReader) {
        Path folder = null;
        try {
            folder = Files.createTempDirectory("unzip");
            try (InputStream in = pZipContent.openStream()) {
                walk(in, folder);
            }
            // The reader runs while the folder still exists; the finally block deletes it
            // afterwards, so the File must not be used after the reader returns.
            return pReader.apply(folder.toFile());
        } catch (final IOException e) {
            // An UnzipFailedException from walk is not an IOException and propagates as it is; the
            // finally block still deletes the folder.
            throw new UnzipFailedException("Unable to unzip: " + e.getMessage(), e);
        } finally {
            // The folder stays null only when createTempDirectory itself failed, so there is
            // nothing to delete.
            if (folder != null) {
                deleteQuietly(folder);
            }
        }
    }

    private static void walk(final InputStream pZip, final Path pTarget) throws IOException {
        // In check mode, paths are resolved against an invented folder under the working directory
        // that need not exist, since only the prefix test below uses it; normalizing the root
        // first makes that test compare normalized paths on both sides.
        final Path root = (pTarget == null ? Path.of("zip-root") : pTarget).toAbsolutePath().normalize();
        final int maxEntries = maxEntries();
        final long maxSize = maxSize();
        long size = 0;
        int entries = 0;
        boolean any = false;
        try (ZipInputStream zip = new ZipInputStream(pZip)) {
            ZipEntry entry;
            final byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                any = true;
                // Directory entries count too; with the default limit, the 10,001st entry fails.
                if (++entries > maxEntries) {
                    throw new UnzipFailedException("Zip holds more than " + maxEntries + " entries");
                }
                // normalize folds ".." segments, so "a/../../x" ends above root and fails
                // startsWith; an absolute entry name replaces root in resolve and fails as well.
                final Path path = root.resolve(entry.getName()).normalize();
                if (!path.startsWith(root)) {
                    throw new UnzipFailedException("Zip entry outside of its folder: " + entry.getName());
                }
                // Folders are created only when unpacking; they carry no bytes to count.
                if (entry.isDirectory()) {
                    if (pTarget != null) {
                        Files.createDirectories(path);
                    }
                    continue;
                }
                // The null stream lets the same read loop measure entries in check mode.
                OutputStream out = OutputStream.nullOutputStream();
                if (pTarget != null) {
                    // Parent folders are created because an archive may list files without their
                    // folder entries.
                    Files.createDirectories(path.getParent());
                    out = Files.newOutputStream(path);
                }
                try (OutputStream o = out) {
                    int read;
                    // Counts the bytes actually inflated, not the entry's declared size; the check
                    // runs before writing, so the chunk that crosses the limit is never written.
                    while ((read = zip.read(buffer)) > 0) {
                        size += read;
                        if (size > maxSize) {
                            throw new UnzipFailedException("Zip content larger than " + maxSize + " bytes");
                        }
                        o.write(buffer, 0, read);
                    }
                }
            }
        }
        // ZipInputStream yields no entry for data that is not a zip as well as for an empty
        // archive, so both end here.
        if (!any) {
            throw new UnzipFailedException("Not a zip file or an empty one");
        }
    }

    private static void deleteQuietly(final Path pFolder) {
        try (Stream<Path> paths = Files.walk(pFolder)) {
            // Descending order puts every path after the paths below it, so files and subfolders
            // are deleted before their folder; a failed File.delete is ignored.
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (final IOException e) {
            // temporary folder left behind
        }
    }

}
