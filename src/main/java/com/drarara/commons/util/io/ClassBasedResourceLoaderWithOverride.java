package com.drarara.commons.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A {@link ClassBasedResourceLoader} whose resources can be replaced by files of a folder: when the
 * system property {@value #OVERRIDE_DIR_PROPERTY} names a folder that holds the resource at its
 * class path (package folders, prefix and name), that file is read instead.
 */
public class ClassBasedResourceLoaderWithOverride extends ClassBasedResourceLoader {

    public static final String OVERRIDE_DIR_PROPERTY = "com.drarara.resources.overrideDir";

    public ClassBasedResourceLoaderWithOverride(final Class<?> pBaseClass, final String pPrefix) {
        super(pBaseClass, pPrefix);
    }

    @Override
    public InputStream getResourceAsStream(final String pName) {
        final String overrideDir = System.getProperty(OVERRIDE_DIR_PROPERTY);
        if (overrideDir != null) {
            final Path file = Paths.get(overrideDir,
                    getBaseClass().getPackageName().replace('.', '/'), getPrefix() + pName);
            if (Files.isRegularFile(file)) {
                try {
                    return Files.newInputStream(file);
                } catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return super.getResourceAsStream(pName);
    }
}
