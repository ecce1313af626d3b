/*
 * Runs each notification in its own repository work unit. It reads the batch and the server by ID,
 * and NotificationMessageFactory builds the message from the notification's properties, body and
 * content. The message goes out through the server object that NotificationServerProvider creates,
 * and the batch's new status is persisted before the work unit closes.
 */
package com.drarara.platform.product.notification;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.engine.plugins.email.notifications.NotificationServerProvider;
import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.platform.infra.notification.PlatformNotification;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.NotificationStatus;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the job notifications that the integration batches post on the platform event bus: each
 * {@link PlatformNotification} goes through its notification server, with the policy's message
 * properties and body, where each ${name} of the notification content is replaced. The batch's
 * notification status is then DONE, or ERROR when the send fails (the error is logged).
 */
public class JobNotificationHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(JobNotificationHandler.class);

	private final IRepositoryConfiguredMDAProvider mdaProvider;
	private final NotificationServerProvider notificationServerProvider;
	private final NotificationMessageFactory notificationMessageFactory;

	/**
	 * Registration comes last, after all three collaborators are stored, so an event the bus
	 * delivers at once never finds an unset field. A null collaborator fails here with the
	 * NullPointerException of checkNotNull.
	 */
	public JobNotificationHandler(EventBus eventBus, IRepositoryConfiguredMDAProvider mdaProvider,
			NotificationServerProvider notificationServerProvider, NotificationMessageFactory notificationMessageFactory) {
		this.mdaProvider = checkNotNull(mdaProvider);
		this.notificationServerProvider = checkNotNull(notificationServerProvider);
		this.notificationMessageFactory = checkNotNull(notificationMessageFactory);
		eventBus.register(this);
	}

	@Subscribe
	public void handleNotification(PlatformNotification notification) {
		// Try-with-resources closes the work unit on every path, including when reading the batch
		// or persisting throws.
		try (IWorkUnit workUnit = mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID)
				.createWorkUnit("JobNotification", null)) {
			// The batch is looked up by an ID value built from the notification's batch ID for
			// IntegrationBatch's ID property, which RepositoryDomain declares as InternalID. A
			// failure here is outside the catch below and propagates.
			final IntegrationBatch batch = workUnit.getObjectByID(IntegrationBatch.class,
					workUnit.getMetadataProvider().getMetaModel().buildSimpleIDValue(IntegrationBatch.class, notification.getBatchId()));
			// The catch covers reading the server, building the message and sending it, so a
			// RuntimeException from any of them becomes ERROR on the batch already loaded.
			try {
				final PluginNotificationServer server = workUnit.getObjectByID(PluginNotificationServer.class, notification.getServerId());
				// The empty List.of() is passed as the last argument of createNotificationMessage
				// for every notification sent here.
				notificationServerProvider.createNotificationServer(server).send(notificationMessageFactory.createNotificationMessage(
						server.getServerPluginID(), notification.getProperties(), notification.getBody(),
						notification.getNotificationContent(), List.of()));
				// DONE is set only once send has returned without throwing.
				batch.setNotificationStatus(NotificationStatus.DONE);
			} catch (RuntimeException e) {
				// With one {} placeholder, SLF4J logs the trailing exception as the throwable,
				// with its stack trace.
				LOGGER.error("Error while sending notification, notification for batch {} not sent", batch.getBatchID(), e);
				batch.setNotificationStatus(NotificationStatus.ERROR);
			}
			// Persisting after the try/catch stores DONE and ERROR alike; a failure to persist is
			// not caught here.
			workUnit.persist();
		}
	}
}
