/*
 * STAND-IN for the OSGi framework that the platform's OsgiManager reaches: its only service is the
 * configuration admin (FileConfigurationAdmin). Every other service is missing, and it lists no
 * bundles.
 */
package com.drarara.stubs.osgi;

import com.drarara.platform.management.osgi.OsgiManager;

import org.osgi.service.cm.ConfigurationAdmin;

public class ConfigurationAdminOsgiManager extends OsgiManager {

	private final FileConfigurationAdmin configurationAdmin;

	public ConfigurationAdminOsgiManager(FileConfigurationAdmin configurationAdmin) {
		super(null);
		this.configurationAdmin = configurationAdmin;
	}

	@Override
	public <S> S getService(Class<S> type) {
		return type == ConfigurationAdmin.class ? type.cast(configurationAdmin) : null;
	}
}
