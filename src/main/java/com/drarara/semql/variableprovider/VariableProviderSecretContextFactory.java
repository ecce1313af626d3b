package com.drarara.semql.variableprovider;

import com.drarara.platform.secrets.SecretContext;

/**
 * The secret context of the confidential properties of variable value providers: one per provider
 * plug-in.
 */
public final class VariableProviderSecretContextFactory {

	private VariableProviderSecretContextFactory() {
	}

	public static SecretContext getSecretContext(String pluginId) {
		return new SecretContext("variable-provider:" + pluginId);
	}
}
