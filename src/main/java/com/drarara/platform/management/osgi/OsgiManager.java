package com.drarara.platform.management.osgi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.blueprint.container.BlueprintContainer;
import org.osgi.service.component.runtime.ServiceComponentRuntime;
import org.osgi.service.component.runtime.dto.ComponentDescriptionDTO;

/**
 * Access to the OSGi framework the platform runs in.
 */
public class OsgiManager {

	private final BundleContext bundleContext;

	public OsgiManager(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	/**
	 * The service registered under the given type, or null when there is none.
	 */
	public <S> S getService(Class<S> type) {
		ServiceReference<S> reference = bundleContext.getServiceReference(type);
		return reference == null ? null : bundleContext.getService(reference);
	}

	/**
	 * Disables the declarative services component of that name in every bundle that declares it,
	 * which unregisters its service. With wait set, returns once the component is disabled.
	 */
	public void stopService(String componentName, boolean wait) {
		ServiceComponentRuntime runtime = getService(ServiceComponentRuntime.class);
		if (runtime == null) {
			throw new IllegalStateException("No declarative services runtime to stop " + componentName);
		}
		for (Bundle bundle : bundleContext.getBundles()) {
			ComponentDescriptionDTO description = runtime.getComponentDescriptionDTO(bundle, componentName);
			if (description != null) {
				try {
					if (wait) {
						runtime.disableComponent(description).getValue();
					} else {
						runtime.disableComponent(description);
					}
				} catch (Exception e) {
					throw new IllegalStateException("Cannot stop " + componentName, e);
				}
			}
		}
	}

	/**
	 * The installed bundle of that symbolic name, or null when there is none.
	 */
	public Bundle findBundle(String symbolicName) {
		for (Bundle bundle : bundleContext.getBundles()) {
			if (symbolicName.equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}

	/**
	 * The Blueprint container of that bundle, which Blueprint registers as a service with the
	 * bundle's symbolic name; null when the bundle has none.
	 */
	public BlueprintContainer getBlueprintContainer(String bundleSymbolicName) {
		try {
			Collection<ServiceReference<BlueprintContainer>> references = bundleContext.getServiceReferences(
					BlueprintContainer.class, "(osgi.blueprint.container.symbolicname=" + bundleSymbolicName + ")");
			return references.isEmpty() ? null : bundleContext.getService(references.iterator().next());
		} catch (InvalidSyntaxException e) {
			throw new IllegalArgumentException("Invalid bundle symbolic name " + bundleSymbolicName, e);
		}
	}

	/** Location prefix of the plugin bundles that {@link #installPlugin} installs. */
	public static final String PLUGIN_LOCATION_PREFIX = "drarara-plugin:";

	/** The plugin bundles, those installed through {@link #installPlugin}. */
	public Collection<Bundle> findDrararaPlatformFilteredBundles() {
		final Collection<Bundle> plugins = new ArrayList<>();
		for (Bundle bundle : bundleContext.getBundles()) {
			if (bundle.getLocation() != null && bundle.getLocation().startsWith(PLUGIN_LOCATION_PREFIX)) {
				plugins.add(bundle);
			}
		}
		return plugins;
	}

	/** Installs and starts the plugin jar under that symbolic name. */
	public Bundle installPlugin(String symbolicName, File jar) throws BundleException, IOException {
		try (InputStream in = new FileInputStream(jar)) {
			final Bundle bundle = bundleContext.installBundle(PLUGIN_LOCATION_PREFIX + symbolicName, in);
			bundle.start();
			return bundle;
		}
	}

	/** Replaces the plugin's content with the jar. */
	public void updatePlugin(Bundle bundle, File jar) throws BundleException, IOException {
		try (InputStream in = new FileInputStream(jar)) {
			bundle.update(in);
		}
	}

	/** @return a jar of the plugin's entries, its manifest first */
	public byte[] getPluginJar(Bundle bundle) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			final List<String> names = new ArrayList<>();
			final Enumeration<URL> entries = bundle.findEntries("/", "*", true);
			while (entries != null && entries.hasMoreElements()) {
				final URL url = entries.nextElement();
				final String name = url.getPath().startsWith("/") ? url.getPath().substring(1) : url.getPath();
				if (!name.isEmpty() && !name.endsWith("/")) {
					names.add(name);
				}
			}
			names.sort((a, b) -> a.equals("META-INF/MANIFEST.MF") ? -1 : b.equals("META-INF/MANIFEST.MF") ? 1 : a.compareTo(b));
			for (String name : names) {
				jar.putNextEntry(new JarEntry(name));
				try (InputStream in = bundle.getEntry(name).openStream()) {
					in.transferTo(jar);
				}
				jar.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read plugin " + bundle.getSymbolicName(), e);
		}
		return bytes.toByteArray();
	}

	public void uninstallPlugin(Bundle bundle) {
		try {
			bundle.uninstall();
		} catch (BundleException e) {
			throw new IllegalStateException("Cannot uninstall plugin " + bundle.getSymbolicName(), e);
		}
	}
}
