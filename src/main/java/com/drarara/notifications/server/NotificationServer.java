package com.drarara.notifications.server;

import com.drarara.notifications.message.NotificationMessage;

/**
 * A server that delivers notification messages, set up from the properties that the repository
 * stores for it.
 */
public interface NotificationServer {

	void setUp(NotificationServerSetupInfo setupInfo);

	/**
	 * @throws RuntimeException when the message cannot be delivered; its message says why.
	 */
	void send(NotificationMessage message);
}
