package com.drarara.notifications.server;

import java.util.Set;

/**
 * Describes the properties of a notification server plug-in: which of them hold passwords, stored
 * as secrets.
 */
public class NotificationServerPropertiesMetadata {

	private final Set<String> passwordProperties;

	public NotificationServerPropertiesMetadata(Set<String> passwordProperties) {
		this.passwordProperties = Set.copyOf(passwordProperties);
	}

	public boolean isPassword(String propertyName) {
		return passwordProperties.contains(propertyName);
	}
}
