package com.drarara.semql.variableprovider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * What a variable provider is set up with: its stored configuration, the platform bindings of the
 * current user (such as the user name, roles and profile properties), and, where the platform
 * gives them, its data sources and a resolver of its secrets.
 */
public class VariableProviderSetupInfo {

	private final VariableProviderConfiguration configuration;
	private final Map<String, Object> platformBindings;
	private final VariableProviderDataSourceProvider dataSourceProvider;
	private final VariableProviderSecretsManager secretsManager;

	public VariableProviderSetupInfo(VariableProviderConfiguration configuration, Map<String, Object> platformBindings,
			@Nullable VariableProviderDataSourceProvider dataSourceProvider,
			@Nullable VariableProviderSecretsManager secretsManager) {
		this.configuration = configuration;
		this.platformBindings = Collections.unmodifiableMap(new LinkedHashMap<>(platformBindings));
		this.dataSourceProvider = dataSourceProvider;
		this.secretsManager = secretsManager;
	}

	public VariableProviderConfiguration getConfiguration() {
		return configuration;
	}

	public Map<String, Object> getPlatformBindings() {
		return platformBindings;
	}

	@Nullable
	public VariableProviderDataSourceProvider getDataSourceProvider() {
		return dataSourceProvider;
	}

	@Nullable
	public VariableProviderSecretsManager getSecretsManager() {
		return secretsManager;
	}
}
