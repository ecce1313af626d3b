package com.drarara.engine.extensionpoint;

import java.util.Locale;
import java.util.Map;

/**
 * Finds row transformer plug-ins by ID. Plug-ins list their classes in
 * META-INF/services/com.drarara.engine.extensionpoint.IRowTransformer and ship, next to each
 * class, the properties bundle that gives its ID and metadata (see PluginDescriptor). The class
 * path is read once, on first use. A locale of null means the default locale.
 */
public final class RowTransformerRegistry {

	private static volatile Map<String, PluginDescriptor> descriptors;

	private RowTransformerRegistry() {
	}

	private static PluginDescriptor find(String rowTransformerId) throws NoSuchRowTransformerException {
		if (descriptors == null) {
			descriptors = PluginDescriptor.findAll(IRowTransformer.class);
		}
		PluginDescriptor descriptor = descriptors.get(rowTransformerId);
		if (descriptor == null) {
			throw new NoSuchRowTransformerException(rowTransformerId);
		}
		return descriptor;
	}

	public static IRowTransformerDef getRowTransformerDef(String rowTransformerId) throws NoSuchRowTransformerException {
		return find(rowTransformerId);
	}

	public static IRowTransformerMetadata getRowTransformerMetadata(String rowTransformerId, Locale locale)
			throws NoSuchRowTransformerException {
		return find(rowTransformerId).getMetadata(locale);
	}

	public static String getDescription(String rowTransformerId, Locale locale) throws NoSuchRowTransformerException {
		return find(rowTransformerId).getDescription(locale);
	}

	public static String getLegalNotice(String rowTransformerId, Locale locale) throws NoSuchRowTransformerException {
		return find(rowTransformerId).getLegalNotice(locale);
	}

	static IRowTransformer newRowTransformer(String rowTransformerId) throws NoSuchRowTransformerException {
		return find(rowTransformerId).newInstance(IRowTransformer.class);
	}
}
