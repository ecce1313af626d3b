package com.drarara.notifications.message;

import jakarta.activation.DataSource;

import java.util.List;
import java.util.Map;

/**
 * A message for one notification server plug-in: its properties (such as PARAM_SUBJECT, PARAM_TO,
 * PARAM_CONTENT_TYPE), its body and its attachments.
 */
public class NotificationMessage {

	private final String serverPluginId;
	private final Map<String, String> properties;
	private final String body;
	private final List<DataSource> attachments;

	public NotificationMessage(String serverPluginId, Map<String, String> properties, String body,
			List<DataSource> attachments) {
		this.serverPluginId = serverPluginId;
		this.properties = Map.copyOf(properties);
		this.body = body;
		this.attachments = attachments == null ? List.of() : List.copyOf(attachments);
	}

	public String getServerPluginId() {
		return serverPluginId;
	}

	/** The value of the property, or null when it is not set. */
	public String getProperty(String name) {
		return properties.get(name);
	}

	public String getBody() {
		return body;
	}

	public List<DataSource> getAttachments() {
		return attachments;
	}
}
