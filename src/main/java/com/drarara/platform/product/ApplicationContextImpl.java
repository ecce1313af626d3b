package com.drarara.platform.product;

import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.secrets.SecretsManagementService;

/**
 * The program's application context: the services that the start creates, for code that the
 * platform does not construct itself (such as engine plug-ins).
 */
public final class ApplicationContextImpl {

	private static final ApplicationContextImpl INSTANCE = new ApplicationContextImpl();

	private volatile SecretsManagementService secretsManagementService;

	private volatile IRepositoryConfiguredMDAProvider mdaDomainConfiguration;

	private ApplicationContextImpl() {
	}

	public static ApplicationContextImpl instance() {
		return INSTANCE;
	}

	/**
	 * @throws IllegalStateException when the start has not set the service.
	 */
	public SecretsManagementService getSecretsManagementService() {
		if (secretsManagementService == null) {
			throw new IllegalStateException("The secrets management service is not set");
		}
		return secretsManagementService;
	}

	public void setSecretsManagementService(SecretsManagementService secretsManagementService) {
		this.secretsManagementService = secretsManagementService;
	}

	/**
	 * @throws IllegalStateException when the start has not set the provider.
	 */
	public IRepositoryConfiguredMDAProvider getMdaDomainConfiguration() {
		if (mdaDomainConfiguration == null) {
			throw new IllegalStateException("The repository MDA provider is not set");
		}
		return mdaDomainConfiguration;
	}

	public void setMdaDomainConfiguration(IRepositoryConfiguredMDAProvider mdaDomainConfiguration) {
		this.mdaDomainConfiguration = mdaDomainConfiguration;
	}
}
