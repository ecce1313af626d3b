package com.drarara.mdm.runtime.model.factory;

import com.google.common.base.Suppliers;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;

import java.util.function.Supplier;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

/**
 * Creates the built-in metadata registry once, on first request, and returns that instance ever
 * after: the registry does not depend on any model.
 */
public class CachingBuiltInMetadataRegistryFactory implements BuiltInMetadataRegistryFactory {

	private final Supplier<IBuiltInMetadataRegistry> registry;

	public CachingBuiltInMetadataRegistryFactory(final BuiltInMetadataRegistryFactory delegatingFactory) {
		assertArgumentNotNull(delegatingFactory);
		registry = Suppliers.memoize(delegatingFactory::createBuiltinMetadataRegistry);
	}

	@Override
	public IBuiltInMetadataRegistry createBuiltinMetadataRegistry() {
		return registry.get();
	}
}
