/*
 * Builds a NotificationMessage for one server plug-in. Each substitution value is first turned
 * into text: a Secret is resolved by the secrets service in that plug-in's secret context, and any
 * other value goes through String.valueOf. The PARAM_SUBJECT property and the body then have their
 * ${name} placeholders replaced. The other properties and the attachments pass through unchanged.
 */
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
		// String.valueOf turns a null substitution into the text "null", so every name in the map
		// has a non-null value.
		substitutions.forEach((name, value) -> values.put(name, value instanceof Secret
				? secretsManagementService.resolveSecretData(
						NotificationServerSecretContextFactory.getSecretContext(serverPluginId), (Secret) value)
						.toUnredactedString()
				: String.valueOf(value)));
		final Map<String, String> messageProperties = new HashMap<>(properties);
		// The subject is substituted only when present, and the caller's property map is copied
		// rather than changed.
		if (messageProperties.get(PARAM_SUBJECT) != null) {
			messageProperties.put(PARAM_SUBJECT, substitute(messageProperties.get(PARAM_SUBJECT), values));
		}
		return new NotificationMessage(serverPluginId, messageProperties, substitute(body, values), attachments);
	}

	/**
	 * Replaced text is not scanned again. For example, "Hi ${user}, ${x}!" with only user=Ann
	 * gives "Hi Ann, ${x}!": user is replaced and the scan moves past its closing brace, then x is
	 * unknown and kept as written.
	 */
	private static String substitute(String text, Map<String, String> values) {
		if (text == null) {
			return null;
		}
		final StringBuilder result = new StringBuilder();
		int index = 0;
		while (index < text.length()) {
			final int start = text.indexOf("${", index);
			final int end = start < 0 ? -1 : text.indexOf('}', start + 2);
			// When there is no further "${" with a closing brace after it, the rest of the text is
			// copied as is.
			if (end < 0) {
				break;
			}
			final String name = text.substring(start + 2, end);
			if (values.containsKey(name)) {
				result.append(text, index, start).append(values.get(name));
				index = end + 1;
			} else {
				// For an unknown name only "${" is consumed, so a placeholder nested inside it, as
				// in "${a${b}", can still match.
				result.append(text, index, start + 2);
				index = start + 2;
			}
		}
		return result.append(text.substring(index)).toString();
	}
}
