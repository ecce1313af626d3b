package com.drarara.notifications.secret;

import com.drarara.platform.secrets.SecretContext;

/**
 * The secret context of the password properties of notification servers: one per server plug-in.
 */
public final class NotificationServerSecretContextFactory {

	private NotificationServerSecretContextFactory() {
	}

	public static SecretContext getSecretContext(String pluginId) {
		return new SecretContext("notification-server:" + pluginId);
	}
}
