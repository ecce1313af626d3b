package com.drarara.platform.management.config;

import com.drarara.platform.management.osgi.OsgiManager;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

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

	/**
	 * A helper over the OSGi framework that the manager reaches, or, with a null manager, for a
	 * platform started without OSGi: it then holds no OSGi configuration.
	 */
	public ConfigurationHelper(OsgiManager osgiManager) {
		this.osgiManager = osgiManager;
	}

	/** Makes the helper the platform's instance, returned by {@link #instance()} from then on. */
	public static synchronized void setInstance(ConfigurationHelper pInstance) {
		sInstance = pInstance;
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

	/**
	 * Whether this is the active instance of the platform's cluster, the one that runs the
	 * integration jobs and their pollers. This server runs as a single instance, which is the
	 * active one.
	 */
	public boolean isActiveInstance() {
		return true;
	}

	public OsgiManager getOsgiManager() {
		return osgiManager;
	}

	/**
	 * The configuration of that persistent ID, created empty when it does not exist yet.
	 */
	public static Configuration getOsgiConfiguration(String pid) throws IOException {
		if (instance().getOsgiManager() == null) {
			throw new IOException("The platform runs without OSGi configuration admin");
		}
		ConfigurationAdmin admin = instance().getOsgiManager().getService(ConfigurationAdmin.class);
		if (admin == null) {
			throw new IOException("No configuration admin service");
		}
		return admin.getConfiguration(pid, null);
	}

	/**
	 * The properties of the configuration of that persistent ID: empty when the configuration has
	 * none or when the platform runs without OSGi. With pCreate false, a configuration that does
	 * not exist yet is not created.
	 */
	public static Dictionary<String, Object> getOsgiConfigurationProperties(String pid, boolean pCreate) throws IOException {
		if (instance().getOsgiManager() == null) {
			return new Hashtable<>();
		}
		ConfigurationAdmin admin = instance().getOsgiManager().getService(ConfigurationAdmin.class);
		if (admin == null) {
			throw new IOException("No configuration admin service");
		}
		Configuration configuration = null;
		if (pCreate) {
			configuration = admin.getConfiguration(pid, null);
		} else {
			try {
				Configuration[] existing = admin.listConfigurations("(service.pid=" + pid + ")");
				configuration = existing == null || existing.length == 0 ? null : existing[0];
			} catch (org.osgi.framework.InvalidSyntaxException e) {
				throw new IOException(e);
			}
		}
		Dictionary<String, Object> properties = configuration == null ? null : configuration.getProperties();
		return properties == null ? new Hashtable<>() : properties;
	}
}
