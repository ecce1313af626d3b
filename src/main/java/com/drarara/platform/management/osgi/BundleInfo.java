package com.drarara.platform.management.osgi;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * The symbolic name and version that a bundle's jar declares in its manifest.
 */
public final class BundleInfo {

	private final String symbolicName;
	private final Version version;

	private BundleInfo(String symbolicName, Version version) {
		this.symbolicName = symbolicName;
		this.version = version;
	}

	/**
	 * Reads the manifest of the jar; directives after the symbolic name (";singleton:=true") are
	 * dropped and a missing version is 0.0.0.
	 *
	 * @throws IllegalArgumentException when the file is no jar or declares no symbolic name
	 */
	public static BundleInfo fromFile(File file) {
		try (JarFile jar = new JarFile(file)) {
			final Manifest manifest = jar.getManifest();
			final Attributes attributes = manifest == null ? null : manifest.getMainAttributes();
			final String name = attributes == null ? null : attributes.getValue(Constants.BUNDLE_SYMBOLICNAME);
			if (name == null || name.isBlank()) {
				throw new IllegalArgumentException(file + " declares no bundle symbolic name");
			}
			return new BundleInfo(name.split(";")[0].trim(), Version.parseVersion(attributes.getValue(Constants.BUNDLE_VERSION)));
		} catch (IOException e) {
			throw new IllegalArgumentException(file + " is not a jar", e);
		}
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public Version getVersion() {
		return version;
	}
}
