/*
 * STAND-IN for the OSGi configuration admin service (the container's configuration store, not
 * rebuilt here). It keeps each configuration in the file "<pid>.properties" of one folder, so that
 * settings such as the engine's queues ("drarara.platform.engine") outlive a restart; Boolean and
 * Integer values are read back as such. Like the container, it hands a configuration's new
 * properties to the managed service registered for its PID when the configuration is updated.
 */
package com.drarara.stubs.osgi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * Keeps each PID's properties in a .properties file of one folder, reads them back as Boolean,
 * Integer or String, and passes them to the ManagedService registered for that PID after each
 * update.
 */
public class FileConfigurationAdmin implements ConfigurationAdmin {

	private final Path folder;

	private final Map<String, ManagedService> managedServices = new ConcurrentHashMap<>();

	public FileConfigurationAdmin(Path folder) {
		this.folder = folder;
	}

	/** Registers the service that receives the properties of that PID at each update. */
	public void registerManagedService(String pid, ManagedService service) {
		managedServices.put(pid, service);
	}

	@Override
	public Configuration getConfiguration(String pid, String location) {
		return new FileConfiguration(pid);
	}

	@Override
	public Configuration getConfiguration(String pid) {
		return new FileConfiguration(pid);
	}

	/** The configuration of the filter "(service.pid=...)", when its file exists. */
	@Override
	public Configuration[] listConfigurations(String filter) {
		final String prefix = "(service.pid=";
		// The OSGi configuration admin takes any filter and lists every configuration for null;
		// this stub accepts only an exact service.pid filter and throws otherwise.
		if (filter == null || !filter.startsWith(prefix) || !filter.endsWith(")")) {
			throw new UnsupportedOperationException("Only (service.pid=...) filters: " + filter);
		}
		final String pid = filter.substring(prefix.length(), filter.length() - 1);
		return Files.exists(file(pid)) ? new Configuration[] { new FileConfiguration(pid) } : null;
	}

	@Override
	public Configuration createFactoryConfiguration(String factoryPid) {
		throw new UnsupportedOperationException("No factory configurations");
	}

	@Override
	public Configuration createFactoryConfiguration(String factoryPid, String location) {
		throw new UnsupportedOperationException("No factory configurations");
	}

	@Override
	public Configuration getFactoryConfiguration(String factoryPid, String name, String location) {
		throw new UnsupportedOperationException("No factory configurations");
	}

	@Override
	public Configuration getFactoryConfiguration(String factoryPid, String name) {
		throw new UnsupportedOperationException("No factory configurations");
	}

	private Path file(String pid) {
		return folder.resolve(pid + ".properties");
	}

	private class FileConfiguration implements Configuration {

		private final String pid;

		FileConfiguration(String pid) {
			this.pid = pid;
		}

		@Override
		public String getPid() {
			return pid;
		}

		/** The kept properties, null while none were kept (as for a new configuration). */
		@Override
		public Dictionary<String, Object> getProperties() {
			if (!Files.exists(file(pid))) {
				return null;
			}
			final Properties properties = new Properties();
			try (InputStream in = Files.newInputStream(file(pid))) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			final Hashtable<String, Object> values = new Hashtable<>();
			for (String key : properties.stringPropertyNames()) {
				final String value = properties.getProperty(key);
				values.put(key, "true".equals(value) || "false".equals(value) ? (Object) Boolean.valueOf(value)
						: value.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(value) : value);
			}
			return values;
		}

		@Override
		public Dictionary<String, Object> getProcessedProperties(ServiceReference<?> reference) {
			return getProperties();
		}

		@Override
		public void update(Dictionary<String, ?> values) throws IOException {
			final Properties properties = new Properties();
			for (String key : Collections.list(values.keys())) {
				properties.setProperty(key, String.valueOf(values.get(key)));
			}
			Files.createDirectories(folder);
			try (OutputStream out = Files.newOutputStream(file(pid))) {
				properties.store(out, "Configuration " + pid);
			}
			final ManagedService service = managedServices.get(pid);
			if (service != null) {
				try {
					service.updated(getProperties());
				} catch (ConfigurationException e) {
					throw new IOException(e);
				}
			}
		}

		@Override
		public void delete() throws IOException {
			// Only the file is removed; the real service would also call the managed service's
			// updated(null).
			Files.deleteIfExists(file(pid));
		}

		@Override
		public String getFactoryPid() {
			return null;
		}

		@Override
		public void update() throws IOException {
			final Dictionary<String, Object> properties = getProperties();
			update(properties == null ? new Hashtable<>() : properties);
		}

		@Override
		public boolean updateIfDifferent(Dictionary<String, ?> values) throws IOException {
			// Rewrites and returns true even when nothing differs, where the real service skips
			// the write and returns false.
			update(values);
			return true;
		}

		@Override
		public void setBundleLocation(String location) {
		}

		@Override
		public String getBundleLocation() {
			return null;
		}

		@Override
		public long getChangeCount() {
			try {
				// Gives the file's modification time in milliseconds, not the specification's
				// per-update counter.
				return Files.exists(file(pid)) ? Files.getLastModifiedTime(file(pid)).toMillis() : 0;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public void addAttributes(ConfigurationAttribute... attrs) {
			throw new UnsupportedOperationException("No read-only configurations");
		}

		@Override
		public Set<ConfigurationAttribute> getAttributes() {
			return Set.of();
		}

		@Override
		public void removeAttributes(ConfigurationAttribute... attrs) {
		}
	}
}
