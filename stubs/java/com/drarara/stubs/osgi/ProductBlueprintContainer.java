/*
 * STAND-IN for the OSGi Blueprint container of a bundle (the container that the Blueprint extender
 * builds from the bundle's XML, not rebuilt here). It holds objects that the start creates, under the
 * component ids that callers look them up by; it has no component metadata.
 */
package com.drarara.stubs.osgi;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.osgi.service.blueprint.container.BlueprintContainer;
import org.osgi.service.blueprint.container.NoSuchComponentException;
import org.osgi.service.blueprint.reflect.ComponentMetadata;

public class ProductBlueprintContainer implements BlueprintContainer {

	private final Map<String, Object> components;

	public ProductBlueprintContainer(Map<String, Object> components) {
		this.components = Map.copyOf(components);
	}

	@Override
	public Set<String> getComponentIds() {
		return components.keySet();
	}

	@Override
	public Object getComponentInstance(String id) {
		final Object component = components.get(id);
		if (component == null) {
			throw new NoSuchComponentException(id);
		}
		return component;
	}

	@Override
	public ComponentMetadata getComponentMetadata(String id) {
		throw new NoSuchComponentException(id);
	}

	@Override
	public <T extends ComponentMetadata> Collection<T> getMetadata(Class<T> type) {
		return List.of();
	}
}
