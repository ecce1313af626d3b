package com.drarara.semql.variableprovider.impl;

import com.drarara.semql.variableprovider.VariableProviderConfiguration;
import com.drarara.semql.variableprovider.VariableProviderSetupInfo;

import java.util.Map;

/**
 * Setup of a provider stored with the older, single-text configuration: the text stands as the
 * {@link VariableProviderConfiguration#LEGACY_CONFIG} property; no data sources nor secrets.
 */
public class VariableProviderSetupInfoImpl extends VariableProviderSetupInfo {

	public VariableProviderSetupInfoImpl(String configuration, Map<String, Object> platformBindings) {
		super(VariableProviderConfiguration.fromProperties(
				configuration == null ? Map.of() : Map.of(VariableProviderConfiguration.LEGACY_CONFIG, configuration)),
				platformBindings, null, null);
	}
}
