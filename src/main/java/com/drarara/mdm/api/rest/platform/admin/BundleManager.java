/*
 * Lists, imports, exports and uninstalls OSGi bundles through an OsgiManager, with listing limited
 * to the bundles its filtered lookup returns. An upload is first written to a temporary jar so its
 * symbolic name and version can be read. It is then installed as a new bundle, or used to update
 * an existing bundle only when its version is strictly higher. Failures surface as unchecked
 * exceptions: InvalidBundleException for unreadable bundle metadata, BundleLowerVersionException
 * for a version that is not newer, and RuntimeException for I/O or OSGi errors.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.stream.Collectors.toList;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.platform.management.osgi.BundleInfo;
import com.drarara.platform.management.osgi.OsgiManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Version;

@ParametersAndReturnValuesAreNonnullByDefault
class BundleManager {

    /**
     * Thrown when bundle metadata can't be read from an uploaded jar.
     */
    static class InvalidBundleException extends RuntimeException { }

    /**
     * Holds both versions so a caller can report which one is installed and which one was refused.
     */
    static class BundleLowerVersionException extends RuntimeException {
        final Version installedVersion;
        final Version uploadedVersion;

        BundleLowerVersionException(Version installedVersion, Version uploadedVersion) {
            this.installedVersion = installedVersion;
            this.uploadedVersion = uploadedVersion;
        }
    }

    private final OsgiManager osgiManager;

    BundleManager(OsgiManager osgiManager) {
        this.osgiManager = checkNotNull(osgiManager);
    }

    Collection<Bundle> getBundles() {
        // Copies the result into an immutable list, so callers can't change it.
        return ImmutableList.copyOf(osgiManager.findDrararaPlatformFilteredBundles());
    }

    Collection<String> getBundleNames() {
        return getBundles().stream().map(Bundle::getSymbolicName).collect(toList());
    }

    /**
     * Matches on symbolic name; if several bundles share that name, the first match wins.
     */
    Optional<Bundle> getBundle(String name) {
        checkNotNull(name);
        return osgiManager.findDrararaPlatformFilteredBundles().stream()
                .filter(bundle -> name.equals(bundle.getSymbolicName()))
                .findFirst();
    }

    Bundle importBundle(InputStream bundleStream) {
        checkNotNull(bundleStream);
        File tempJarFile = null;
        try {
            // The upload is written to disk because reading bundle info, installing and updating
            // all take a File.
            tempJarFile = File.createTempFile("mdm-", ".jar");
            try (OutputStream tempJarStream = new FileOutputStream(tempJarFile)) {
                IOUtils.copy(bundleStream, tempJarStream);
            }

            // InvalidBundleException is neither an IOException nor a BundleException, so it passes
            // the catch below unchanged; the finally block still deletes the temp file.
            final BundleInfo bundleInfo = this.bundleInfo(tempJarFile);
            final Bundle bundleToUpdate = osgiManager.findBundle(bundleInfo.getSymbolicName());

            // A null result means no bundle with that symbolic name is installed, so a fresh
            // install follows.
            if (bundleToUpdate == null) {
                return osgiManager.installPlugin(bundleInfo.getSymbolicName(), tempJarFile);
            } else if (bundleToUpdate.getVersion().compareTo(bundleInfo.getVersion()) >= 0) {
                throw new BundleLowerVersionException(bundleToUpdate.getVersion(), bundleInfo.getVersion());
            } else {
                osgiManager.updatePlugin(bundleToUpdate, tempJarFile);
                // Returns the existing Bundle object rather than a new one.
                return bundleToUpdate;
            }
        } catch (IOException | BundleException e) {
            throw new RuntimeException("Unable to update bundle", e);
        } finally {
            // The reference is null only if createTempFile itself failed. The file is deleted on
            // every exit path, including after a successful install or update.
            if (tempJarFile != null) {
                tempJarFile.delete();
            }
        }
    }

    void exportBundle(Bundle bundle, OutputStream outputStream) {
        checkNotNull(bundle);
        checkNotNull(outputStream);
        // The whole plugin jar is held in memory as a byte array before it is copied to the
        // output.
        byte[] pluginJar = osgiManager.getPluginJar(bundle);
        IOUtil.copyStreams(new ByteArrayInputStream(pluginJar), outputStream);
    }

    void deleteBundle(Bundle bundle) {
        checkNotNull(bundle);
        osgiManager.uninstallPlugin(bundle);
    }

    /**
     * Any RuntimeException from parsing becomes InvalidBundleException, and the original cause is
     * not kept.
     */
    private BundleInfo bundleInfo(File file) throws InvalidBundleException {
        try {
            return BundleInfo.fromFile(file);
        } catch (RuntimeException ignored) {
            throw new InvalidBundleException();
        }

    }
}
