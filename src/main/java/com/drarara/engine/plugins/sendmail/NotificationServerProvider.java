package com.drarara.engine.plugins.sendmail;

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
 * Helper class that handles Notification Servers
 *
 */
public class NotificationServerProvider {

	/** User defined for this provider */
	private static final String USER = "Notification";

	/** The MDA provider */
	private final IRepositoryConfiguredMDAProvider mdaProvider;

	/**
	 * Constructor.
	 *
	 * @param mdaProvider
	 *            The MDA provider. Can not be null.
	 */
	public NotificationServerProvider(final IRepositoryConfiguredMDAProvider mdaProvider) {
		// Fails at construction with a NullPointerException rather than on first use.
		this.mdaProvider = Preconditions.checkNotNull(mdaProvider);
	}

	/**
	 * Retrieves the default notification server.
	 *
	 * @return The default notification server.
	 */
	public PluginNotificationServer getDefault() {
		try {
			final IWorkUnit workUnit = createWorkUnit();

			// The work unit is closed whether the lookup returns or throws.
			try {
				return PluginNotificationServer.getDefault(workUnit);
			} finally {
				if (workUnit != null) {
					workUnit.close();
				}
			}
		} catch (final Exception e) {
			// Any failure, including work unit creation, surfaces as an unchecked exception to the
			// caller.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Create the notification server.
	 *
	 * @param pluginNotificationServer
	 *            Properties of the notification server.
	 * @return The created notification server.
	 */
	public NotificationServer createNotificationServer(final PluginNotificationServer pluginNotificationServer) {
		Preconditions.checkNotNull(pluginNotificationServer);
		// Create instance
		final NotificationServer server = NotificationServerRegistry
				.getNewNotificationServerInstance(pluginNotificationServer.getServerPluginID());

		// Add properties
		Map<String, String> properties = new HashMap<String, String>();
		// If two properties share a name, the later one overwrites the earlier.
		for (NotificationServerProperty prop : pluginNotificationServer.getNotificationServerProperties()) {
			properties.put(prop.getName(), prop.getValue());
		}

		NotificationServerSetupInfoFactory factory = new NotificationServerSetupInfoFactory(
				ApplicationContextImpl.instance().getSecretsManagementService());

		// The server is set up before it is returned, so callers can send right away.
		server.setUp(factory.createSetupInfo(pluginNotificationServer.getServerPluginID(), properties));

		return server;
	}

	/**
	 * Creation of the workunit use by the provider to retieve Notification
	 * Server information from the repository
	 *
	 * @return A new workunit.
	 */
	private IWorkUnit createWorkUnit() {
		// Each call opens a new work unit in the repository realm under the fixed user name.
		return mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER);
	}

}
