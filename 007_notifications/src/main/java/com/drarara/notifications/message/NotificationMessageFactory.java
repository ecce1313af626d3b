package com.drarara.notifications.message;

import com.drarara.notifications.secret.NotificationServerSecretContextFactory;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretsManagementService;

import jakarta.activation.DataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds notification messages, replacing each ${name} of the subject and body with the value of
 * that substitution. A substitution value that is a {@link Secret} is resolved in the server
 * plug-in's secret context.
 */
public class NotificationMessageFactory {

	private static final String PARAM_SUBJECT = "PARAM_SUBJECT";

	private final SecretsManagementService secretsManagementService;

	public NotificationMessageFactory(SecretsManagementService secretsManagementService) {
		this.secretsManagementService = secretsManagementService;
	}

	public NotificationMessage createNotificationMessage(String serverPluginId, Map<String, String> properties,
			String body, Map<String, Object> substitutions, List<DataSource> attachments) {
		final Map<String, String> values = new HashMap<>();
		substitutions.forEach((name, value) -> values.put(name, value instanceof Secret
				? secretsManagementService.resolveSecretData(
						NotificationServerSecretContextFactory.getSecretContext(serverPluginId), (Secret) value)
						.toUnredactedString()
				: String.valueOf(value)));
		final Map<String, String> messageProperties = new HashMap<>(properties);
		if (messageProperties.get(PARAM_SUBJECT) != null) {
			messageProperties.put(PARAM_SUBJECT, substitute(messageProperties.get(PARAM_SUBJECT), values));
		}
		return new NotificationMessage(serverPluginId, messageProperties, substitute(body, values), attachments);
	}

	private static String substitute(String text, Map<String, String> values) {
		if (text == null) {
			return null;
		}
		for (Map.Entry<String, String> value : values.entrySet()) {
			text = text.replace("${" + value.getKey() + "}", value.getValue());
		}
		return text;
	}
}
