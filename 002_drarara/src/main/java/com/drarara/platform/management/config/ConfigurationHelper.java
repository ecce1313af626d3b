package com.drarara.platform.management.config;

import com.drarara.platform.management.osgi.OsgiManager;

import java.io.IOException;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Platform settings kept by the OSGi configuration admin. Only usable when the platform runs in an
 * OSGi framework.
 */
public final class ConfigurationHelper {

	private static ConfigurationHelper sInstance;

	private final OsgiManager osgiManager;

	private volatile boolean platformReady;

	private ConfigurationHelper(OsgiManager osgiManager) {
		this.osgiManager = osgiManager;
	}

	public static synchronized ConfigurationHelper instance() {
		if (sInstance == null) {
			Bundle bundle = FrameworkUtil.getBundle(ConfigurationHelper.class);
			if (bundle == null || bundle.getBundleContext() == null) {
				throw new IllegalStateException("The platform is not running in an active OSGi framework");
			}
			sInstance = new ConfigurationHelper(new OsgiManager(bundle.getBundleContext()));
		}
		return sInstance;
	}

	/**
	 * Called by the platform manager with the readiness of the platform at each status change.
	 */
	public void platformStatusUpdated(boolean ready) {
		platformReady = ready;
	}

	public boolean isPlatformReady() {
		return platformReady;
	}

	public OsgiManager getOsgiManager() {
		return osgiManager;
	}

	/**
	 * The configuration of that persistent ID, created empty when it does not exist yet.
	 */
	public static Configuration getOsgiConfiguration(String pid) throws IOException {
		ConfigurationAdmin admin = instance().getOsgiManager().getService(ConfigurationAdmin.class);
		if (admin == null) {
			throw new IOException("No configuration admin service");
		}
		return admin.getConfiguration(pid, null);
	}
}
