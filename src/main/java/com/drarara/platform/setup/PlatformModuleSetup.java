package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.config.ConfigurationSource;

import java.util.Map;

/**
 * The install and upgrade steps of a platform module, which the platform manager runs for the
 * module once it is registered (see {@link AbstractPlatformModuleSetupRegistrar}).
 */
public interface PlatformModuleSetup {

	/** Installs the module in a new repository. */
	@Deprecated
	void install(String performer, Map<String, Object> context);

	/** Installs the module in a new repository, configured from the source. */
	void install(String performer, ConfigurationSource configurationSource);

	/**
	 * Upgrades the module's data from a version (null when unknown) to another, starting at the
	 * step of that index.
	 */
	void upgrade(String performer, Version fromVersion, Version toVersion, Map<String, Object> context, long stepIndex,
			UpgradeProgressMonitor upgradeProgressMonitor);

	/** Follows the steps of an upgrade, so that an upgrade that fails can resume. */
	interface UpgradeProgressMonitor {
	}
}
