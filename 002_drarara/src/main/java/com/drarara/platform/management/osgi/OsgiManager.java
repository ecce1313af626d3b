package com.drarara.platform.management.osgi;

import java.util.Collection;

import org.osgi.framework.Bundle;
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
}
