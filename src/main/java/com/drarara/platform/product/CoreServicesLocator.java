package com.drarara.platform.product;

import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;

/**
 * The program's locator of its core services, for code that the platform does not construct
 * itself (such as engine plug-ins). The start sets the services.
 */
public final class CoreServicesLocator {

	private static final CoreServicesLocator INSTANCE = new CoreServicesLocator();

	private volatile PlatformDataSourceProvider platformDataSourceProvider;

	private CoreServicesLocator() {
	}

	public static CoreServicesLocator instance() {
		return INSTANCE;
	}

	/**
	 * @throws IllegalStateException when the start has not set the provider.
	 */
	public PlatformDataSourceProvider getPlatformDataSourceProvider() {
		if (platformDataSourceProvider == null) {
			throw new IllegalStateException("The platform data source provider is not set");
		}
		return platformDataSourceProvider;
	}

	public void setPlatformDataSourceProvider(PlatformDataSourceProvider platformDataSourceProvider) {
		this.platformDataSourceProvider = platformDataSourceProvider;
	}
}
