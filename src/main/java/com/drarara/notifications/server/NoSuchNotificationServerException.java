/*
 * An unchecked exception raised when a plug-in id matches no registered notification server. Its
 * message carries the id.
 */
package com.drarara.notifications.server;

public class NoSuchNotificationServerException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NoSuchNotificationServerException(String pluginId) {
		super("No notification server plug-in with id " + pluginId);
	}
}
