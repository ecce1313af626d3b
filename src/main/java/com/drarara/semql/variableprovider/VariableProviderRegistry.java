package com.drarara.semql.variableprovider;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The variable value provider plug-ins, by plug-in id. A plug-in registers itself when it is
 * installed; a lookup of an id that no plug-in registered fails.
 */
public final class VariableProviderRegistry {

	private static final Map<String, Supplier<? extends IVariableProvider>> PROVIDERS = new ConcurrentHashMap<>();

	private VariableProviderRegistry() {
	}

	public static void register(String pluginId, Supplier<? extends IVariableProvider> provider) {
		PROVIDERS.put(pluginId, provider);
	}

	/**
	 * @return a new provider instance, not set up yet.
	 * @throws IllegalArgumentException when no plug-in has this id.
	 */
	public static IVariableProvider getNewVariableProviderInstance(String pluginId) {
		final Supplier<? extends IVariableProvider> provider = PROVIDERS.get(pluginId);
		if (provider == null) {
			throw new IllegalArgumentException(MessageFormat.format("No variable provider plug-in with id {0}", pluginId));
		}
		return provider.get();
	}
}
