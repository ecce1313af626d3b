package com.drarara.commons.util.version;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Reads the version of a bundle from the {@code META-INF/MANIFEST.MF} files that a class loader
 * sees.
 */
public final class BundleVersionUtil {

    private BundleVersionUtil() {
    }

    /**
     * The {@code Bundle-Version} of the manifest whose {@code Bundle-SymbolicName} is the given
     * name.
     *
     * @throws IllegalStateException when no such manifest is found or it cannot be read
     */
    public static Version findBundleVersion(final ClassLoader pClassLoader, final String pBundleName) {
        try {
            final Enumeration<URL> manifests = pClassLoader.getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    final Attributes attributes = new Manifest(in).getMainAttributes();
                    final String symbolicName = attributes.getValue("Bundle-SymbolicName");
                    if (symbolicName != null && symbolicName.split(";")[0].trim().equals(pBundleName)) {
                        return Version.parseVersion(attributes.getValue("Bundle-Version"));
                    }
                }
            }
        } catch (final IOException e) {
            throw new IllegalStateException("Unable to read the manifests of " + pClassLoader, e);
        }
        throw new IllegalStateException("No bundle " + pBundleName + " in " + pClassLoader);
    }
}
