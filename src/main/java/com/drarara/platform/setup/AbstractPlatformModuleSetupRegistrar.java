package com.drarara.platform.setup;

/**
 * Registers the setup of a module with the platform manager when it is built, so that the manager
 * runs the setup's install and upgrade steps for that module; {@link #unregister()} takes it back.
 */
public abstract class AbstractPlatformModuleSetupRegistrar {

	private final IPlatformManager platformManager;
	private final PlatformModuleName moduleName;

	protected AbstractPlatformModuleSetupRegistrar(IPlatformManager platformManager, PlatformModuleName moduleName,
			PlatformModuleSetup moduleSetup) {
		this.platformManager = platformManager;
		this.moduleName = moduleName;
		platformManager.registerModuleSetup(moduleName, moduleSetup);
	}

	public void unregister() {
		platformManager.unregisterModuleSetup(moduleName);
	}
}
