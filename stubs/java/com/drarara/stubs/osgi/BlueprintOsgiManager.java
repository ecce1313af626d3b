/*
 * STAND-IN for the OSGi framework that the platform's OsgiManager reaches, as far as its Blueprint
 * extender goes: the Blueprint containers registered here under their bundle's symbolic name. It
 * has no other service (ConfigurationAdminOsgiManager adds the configuration admin) and lists no
 * bundles.
 */
package com.drarara.stubs.osgi;

import com.drarara.platform.management.osgi.OsgiManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.service.blueprint.container.BlueprintContainer;

public class BlueprintOsgiManager extends OsgiManager {

	private final Map<String, BlueprintContainer> blueprintContainers = new ConcurrentHashMap<>();

	public BlueprintOsgiManager() {
		super(null);
	}

	/** Makes the container the one of the bundle of that symbolic name. */
	public void registerBlueprintContainer(String bundleSymbolicName, BlueprintContainer container) {
		blueprintContainers.put(bundleSymbolicName, container);
	}

	@Override
	public BlueprintContainer getBlueprintContainer(String bundleSymbolicName) {
		return blueprintContainers.get(bundleSymbolicName);
	}

	@Override
	public <S> S getService(Class<S> type) {
		return null;
	}
}
