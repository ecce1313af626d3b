/*
 * STAND-IN for the OSGi framework that the platform's OsgiManager reaches: its only service is the
 * configuration admin (FileConfigurationAdmin), beside the Blueprint containers of BlueprintOsgiManager.
 * Every other service is missing, and it lists no bundles.
 */
package com.drarara.stubs.osgi;

import org.osgi.service.cm.ConfigurationAdmin;

public class ConfigurationAdminOsgiManager extends BlueprintOsgiManager {

	private final FileConfigurationAdmin configurationAdmin;

	public ConfigurationAdminOsgiManager(FileConfigurationAdmin configurationAdmin) {
		this.configurationAdmin = configurationAdmin;
	}

	@Override
	public <S> S getService(Class<S> type) {
		return type == ConfigurationAdmin.class ? type.cast(configurationAdmin) : null;
	}
}
