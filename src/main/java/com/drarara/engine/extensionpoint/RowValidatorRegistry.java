package com.drarara.engine.extensionpoint;

import java.util.Locale;
import java.util.Map;

/**
 * Finds row validator plug-ins by ID. Plug-ins list their classes in
 * META-INF/services/com.drarara.engine.extensionpoint.IRowValidator and ship, next to each
 * class, the properties bundle that gives its ID and metadata (see PluginDescriptor). The class
 * path is read once, on first use. A locale of null means the default locale.
 */
public final class RowValidatorRegistry {

	private static volatile Map<String, PluginDescriptor> descriptors;

	private RowValidatorRegistry() {
	}

	private static PluginDescriptor find(String rowValidatorId) throws NoSuchRowValidatorException {
		if (descriptors == null) {
			descriptors = PluginDescriptor.findAll(IRowValidator.class);
		}
		PluginDescriptor descriptor = descriptors.get(rowValidatorId);
		if (descriptor == null) {
			throw new NoSuchRowValidatorException(rowValidatorId);
		}
		return descriptor;
	}

	public static IRowValidatorDef getRowValidatorDef(String rowValidatorId) throws NoSuchRowValidatorException {
		return find(rowValidatorId);
	}

	public static IRowValidatorMetadata getRowValidatorMetadata(String rowValidatorId, Locale locale)
			throws NoSuchRowValidatorException {
		return find(rowValidatorId).getMetadata(locale);
	}

	public static String getDescription(String rowValidatorId, Locale locale) throws NoSuchRowValidatorException {
		return find(rowValidatorId).getDescription(locale);
	}

	public static String getLegalNotice(String rowValidatorId, Locale locale) throws NoSuchRowValidatorException {
		return find(rowValidatorId).getLegalNotice(locale);
	}

	static IRowValidator newRowValidator(String rowValidatorId) throws NoSuchRowValidatorException {
		return find(rowValidatorId).newInstance(IRowValidator.class);
	}
}
