package com.drarara.notifications.server;

import com.drarara.notifications.secret.NotificationServerSecretContextFactory;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretContext;
import com.drarara.platform.secrets.SecretsManagementService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the setup information of a notification server from its stored properties, resolving the
 * password properties, which are stored as secrets, to clear text.
 */
public class NotificationServerSetupInfoFactory {

	private final SecretsManagementService secretsManagementService;

	public NotificationServerSetupInfoFactory(SecretsManagementService secretsManagementService) {
		this.secretsManagementService = secretsManagementService;
	}

	/**
	 * @throws NoSuchNotificationServerException when no plug-in has this id.
	 */
	public NotificationServerSetupInfo createSetupInfo(String pluginId, Map<String, String> properties) {
		final NotificationServerPropertiesMetadata metadata = NotificationServerRegistry
				.getServerPropertiesMetadata(pluginId, Locale.getDefault());
		final SecretContext context = NotificationServerSecretContextFactory.getSecretContext(pluginId);
		final Map<String, String> resolved = new HashMap<>();
		properties.forEach((name, value) -> {
			if (value != null && metadata.isPassword(name)) {
				value = secretsManagementService.resolveSecretData(context, Secret.fromString(value)).toUnredactedString();
			}
			if (value != null) {
				resolved.put(name, value);
			}
		});
		return new NotificationServerSetupInfo(resolved);
	}
}
