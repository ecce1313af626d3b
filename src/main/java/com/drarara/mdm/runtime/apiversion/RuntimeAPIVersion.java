package com.drarara.mdm.runtime.apiversion;

import com.drarara.commons.util.version.BundleVersionUtil;
import com.drarara.commons.util.version.Version;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds the version of a runtime server API
 * (the <code>com.drarara.mdm.backend</code> bundle).
 */
public final class RuntimeAPIVersion {
	private static final Logger logger = LoggerFactory.getLogger(RuntimeAPIVersion.class);

	private static final String API_VERSION_BUNDLE = "com.drarara.mdm.backend";
	/**
	 * Lazily cached version. A failed lookup leaves it null, so the next call tries again.
	 */
	private static Version sVersion;

	private RuntimeAPIVersion() {
	}


	/**
	 * Returns the API version informations as a string.
	 * @return the {@link Version} as a string
	 */
	public static String getStringVersion() {
		return getVersion().toString();
	}


	public static Version getVersion() {
		if (sVersion == null) {
			//try to get version from bundle
			try {
				// The lookup through the bundle comes first. Only a RuntimeException from it
				// triggers the source-folder fallback.
				sVersion = BundleVersionUtil.findBundleVersion(RuntimeAPIVersion.class.getClassLoader(), API_VERSION_BUNDLE);

			} catch (RuntimeException e) {
				logger.info("Unable to get product version from bundle => try from source folder");

				if (sVersion == null) {
					//parse the manifest of the source folder manually
					sVersion = findVersionFromSourcePath();
				}
			}
		}

		return sVersion;
	}


	private static Version findVersionFromSourcePath() {
		// Cuts the class location back to the bundle folder. For example,
		// "/ws/com.drarara.mdm.backend/bin/" becomes "/ws/com.drarara.mdm.backend", and
		// META-INF/MANIFEST.MF is resolved under it.
		final String classLocation;
		try {
			classLocation = Paths.get(RuntimeAPIVersion.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		} catch (URISyntaxException e) {
			throw new RuntimeException("Unable to get version from source", e);
		}
		//replace location to return to the source version file path
		final Path manifestLocation = Paths.get(classLocation.replaceAll("com.drarara.mdm.backend.*$", API_VERSION_BUNDLE), "META-INF", "MANIFEST.MF");

		if (!Files.exists(manifestLocation)) {
			// Thrown from within getVersion's catch block, so it reaches the caller of getVersion.
			throw new RuntimeException("Unable to get version from source (" + manifestLocation + ": no such file)");
		}

		try (final InputStream is = Files.newInputStream(manifestLocation)) {
			final Manifest manifest = new Manifest(is);
			String bundleVersion = manifest.getMainAttributes().getValue("Bundle-Version");
			// Reads the OSGi Bundle-Version header from the main section of the manifest.
			return Version.parseVersion(bundleVersion);
		} catch (IOException e) {
			throw new RuntimeException("Unable to get version from source", e);
		}

	}
}
