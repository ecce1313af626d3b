/*
 * Reads the repository's default notification server definition and turns it into a ready-to-use
 * NotificationServer. getDefault reads the definition inside a short-lived repository work unit.
 * createNotificationServer then asks the registry for a fresh server of that definition's plugin
 * type and sets it up with the definition's properties. EmailNotificationsEnricher calls the two
 * methods in that order.
 */
package com.drarara.engine.plugins.email.notifications;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.notifications.server.NotificationServerSetupInfoFactory;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the access to Repository configured Notification Server from MDA.
 */
public class NotificationServerProvider {
	/** User name */
	private static final String USER = "Notification";

	/** MDA Provider */
	private final IRepositoryConfiguredMDAProvider mdaProvider;

	/**
	 * Creates an instance of {@link NotificationServerProvider}.
	 *
	 * @param mdaProvider the MDA Provider configured using the repository.
	 */
	public NotificationServerProvider(final IRepositoryConfiguredMDAProvider mdaProvider) {
		// A null provider is rejected at construction rather than at the first lookup.
		this.mdaProvider = Preconditions.checkNotNull(mdaProvider);
	}

	/**
	 * Returns the default {@link PluginNotificationServer}.
	 *
	 * @return the default {@link PluginNotificationServer}.
	 */
	public PluginNotificationServer getDefault() {
		// Any exception from opening the work unit, reading the default or closing the unit is
		// rethrown as an unchecked RuntimeException that wraps the cause.
		try {
			IWorkUnit unit = createWorkUnit();
			try {
				return PluginNotificationServer.getDefault(unit);
			} finally {
				if (unit != null) {
					unit.close();
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public NotificationServer createNotificationServer(final PluginNotificationServer pluginNotificationServer) {
		Preconditions.checkNotNull(pluginNotificationServer);
		// Each call gets a new instance from the registry, so two calls produce two separately
		// set-up servers.
		final NotificationServer notificationServer = NotificationServerRegistry
				.getNewNotificationServerInstance(pluginNotificationServer.getServerPluginID());

		Map<String, String> properties = new HashMap<String, String>();
		// Properties are flattened into a name-to-value map. If two properties share a name, the
		// one met later in iteration wins.
		for (NotificationServerProperty prop : pluginNotificationServer.getNotificationServerProperties()) {
			properties.put(prop.getName(), prop.getValue());
		}
		final NotificationServerSetupInfoFactory setupInfoFactory = new NotificationServerSetupInfoFactory(
				ApplicationContextImpl.instance().getSecretsManagementService());
		// setUp receives the plugin ID and the copied properties through a setup info built with
		// the secrets management service. The server is returned only after setUp completes
		// without throwing.
		notificationServer
				.setUp(setupInfoFactory.createSetupInfo(pluginNotificationServer.getServerPluginID(), properties));
		return notificationServer;
	}

	/**
	 * Creates a {@link IWorkUnit}.
	 *
	 * @return a {@link IWorkUnit}.
	 */
	private IWorkUnit createWorkUnit() {
		// Work units come from the repository realm and are opened under the fixed user name in
		// USER.
		return mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER);
	}

}
