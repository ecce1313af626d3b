package com.drarara.notifications.server;

import com.drarara.notifications.server.email.EmailNotificationServer;

import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The notification server plug-ins, by plug-in id.
 */
public final class NotificationServerRegistry {

	private static final Map<String, Supplier<NotificationServer>> SERVERS = Map.of(
			EmailNotificationServer.PLUGIN_ID, EmailNotificationServer::new);

	private static final Map<String, NotificationServerPropertiesMetadata> METADATA = Map.of(
			EmailNotificationServer.PLUGIN_ID, EmailNotificationServer.PROPERTIES_METADATA);

	private NotificationServerRegistry() {
	}

	/**
	 * @return a new server instance, not set up yet.
	 * @throws NoSuchNotificationServerException when no plug-in has this id.
	 */
	public static NotificationServer getNewNotificationServerInstance(String pluginId) {
		final Supplier<NotificationServer> server = SERVERS.get(pluginId);
		if (server == null) {
			throw new NoSuchNotificationServerException(pluginId);
		}
		return server.get();
	}

	/**
	 * @throws NoSuchNotificationServerException when no plug-in has this id.
	 */
	public static NotificationServerPropertiesMetadata getServerPropertiesMetadata(String pluginId, Locale locale) {
		final NotificationServerPropertiesMetadata metadata = METADATA.get(pluginId);
		if (metadata == null) {
			throw new NoSuchNotificationServerException(pluginId);
		}
		return metadata;
	}
}
