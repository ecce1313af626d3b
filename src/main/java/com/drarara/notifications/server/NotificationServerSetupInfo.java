package com.drarara.notifications.server;

import java.util.Map;

/**
 * The properties of a notification server, with its password properties in clear text.
 */
public class NotificationServerSetupInfo {

	private final Map<String, String> properties;

	public NotificationServerSetupInfo(Map<String, String> properties) {
		this.properties = Map.copyOf(properties);
	}

	/** The value of the property, or null when it is not set. */
	public String getProperty(String name) {
		return properties.get(name);
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
