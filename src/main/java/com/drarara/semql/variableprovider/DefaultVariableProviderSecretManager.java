/*
 * Binds a secrets service to one plug-in id and asks the service to decrypt each stored secret in
 * the context derived from that id.
 */
package com.drarara.semql.variableprovider;

import com.google.common.base.Preconditions;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretsManagementService;

/** Resolves the secrets of one provider plug-in in that plug-in's secret context. */
public class DefaultVariableProviderSecretManager implements VariableProviderSecretsManager {

	private final SecretsManagementService secretsManagementService;
	private final String pluginId;

	public DefaultVariableProviderSecretManager(SecretsManagementService secretsManagementService, String pluginId) {
		this.secretsManagementService = Preconditions.checkNotNull(secretsManagementService);
		this.pluginId = Preconditions.checkNotNull(pluginId);
	}

	@Override
	public String resolveSecret(Secret secret) {
		// The context is rebuilt from the plug-in id on each call; a secret stored under another
		// context makes the service throw IllegalArgumentException.
		return secretsManagementService
				.resolveSecretData(VariableProviderSecretContextFactory.getSecretContext(pluginId), secret)
				.toUnredactedString();
	}
}
