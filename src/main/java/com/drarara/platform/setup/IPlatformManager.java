package com.drarara.platform.setup;

import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.engine.core.IExecutionEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * main interface of this services, used to manage Setup & Status of the platform
 * + get an IExecutionEngine to interact with the applicative layer.
 *
 */
public interface IPlatformManager extends IPlatformStatusProvider {

    /**
     * Interface fields are implicitly public static final, so every implementation shares this one
     * logger.
     */
    Logger LOGGER = LoggerFactory.getLogger(IPlatformManager.class);

    /*
     * Create a license key verifier
     */
    LicenseKeyVerifier createLicenseKeyVerifier();
    
    void updateLicense(LicenseKey pLicenseKey);

    /**
     * execute the creation of a new repository
     * 
     * @param pRepositoryType type of the repository
     * @param pRepoName name of the repository
     * @param pLicenseKey
     * @param pProgressMonitor
     * @param pUsername user to use in creator / updator
     */
    void createRepository(RepositoryType pRepositoryType, String pRepoName, LicenseKey pLicenseKey, ISemProgressMonitor pProgressMonitor, String pUsername)
            throws RepositorySetupException;

    /**
     * Installs a new repository (without a licence key) as the given administrator, then has the
     * identity management set up that first administrator with the password.
     *
     * @param pServerBaseUrl the base URL of the server that the install was requested on
     */
    void install(RepositoryType pRepositoryType, String pRepoName, String pAdministratorUsername, String pAdministratorPassword,
            String pServerBaseUrl) throws RepositorySetupException;
    
    /**
     * Get the {@link IExecutionEngine} able to run query and transaction in an in-memory repository.
     */
    IExecutionEngine getInMemoryEngine();

    /**
     * The result feeds checks such as isUpToDateAndReady and requiresUpgrade in
     * RepositorySetupInfo.
     */
    RepositorySetupInfo getRepositoryInfo();

    /**
     * The setup of the repository, null when the repository data source holds none.
     */
    PlatformManagerSetupInfo getSetupInfo();

    /**
     * @throws IllegalStateException when the repository data source holds no repository.
     */
    PlatformManagerSetupInfo requireSetupInfo();

    /**
     * Upgrades the repository to the version of this build, as the platform user.
     */
    void upgrade();

    /**
     * Upgrades the repository as the given administrator, whom the identity management sets up first
     * as its first administrator (see {@link PlatformManagerSetupInfo#requiresIdmInitialSetup()}).
     */
    void upgrade(String pAdministratorUsername, String pAdministratorPassword);

    void upgradeRepository(ISemProgressMonitor pProgressMonitor, String pUsername, boolean pAutomaticUpgrade)
            throws RepositorySetupException;

    /** Registers the setup of a module, run on each later install of the repository. */
    void registerModuleSetup(PlatformModuleName pModuleName, PlatformModuleSetup pModuleSetup);

    void unregisterModuleSetup(PlatformModuleName pModuleName);
}
