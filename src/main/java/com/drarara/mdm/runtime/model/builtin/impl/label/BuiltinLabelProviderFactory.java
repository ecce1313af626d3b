package com.drarara.mdm.runtime.model.builtin.impl.label;

import com.drarara.commons.util.i18n.LocalizationSupport;

/**
 * Gives the label provider of the built-in metadata, on the bundle that ships with the built-in
 * metadata registry template.
 */
public class BuiltinLabelProviderFactory {

	static final String BUNDLE_NAME = "com.drarara.mdm.runtime.model.factory.builtin.impl.labels.builtInMetadataRegistryTemplate";

	public BuiltInLabelProvider provideBuiltinLabelProvider() {
		return new BuiltInLabelProvider(new LocalizationSupport(BUNDLE_NAME, getClass().getClassLoader()));
	}
}
