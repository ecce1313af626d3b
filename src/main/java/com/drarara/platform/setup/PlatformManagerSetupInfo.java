package com.drarara.platform.setup;

import java.util.Date;

/**
 * The install and last setup (install or upgrade) of the repository, as the platform manager reports
 * them.
 */
public class PlatformManagerSetupInfo {

    private final RepositorySetupInfo setupInfo;

    private final boolean idmInitialSetupRequired;

    PlatformManagerSetupInfo(RepositorySetupInfo setupInfo, boolean idmInitialSetupRequired) {
        this.setupInfo = setupInfo;
        this.idmInitialSetupRequired = idmInitialSetupRequired;
    }

    public RepositorySetupInfo.RepositoryStatus getLastSetupStatus() {
        return setupInfo.getSetupStatus();
    }

    /** The repository version, as {@link GlobalVersions#buildVersion()} writes the build's. */
    public String getVersion() {
        return setupInfo.getRepositoryVersion().toString();
    }

    public String getInstallUsername() {
        return setupInfo.getCreationUser();
    }

    public Date getInstallDate() {
        return setupInfo.getCreationDate();
    }

    public String getLastSetupUsername() {
        return setupInfo.getLastUpgradeUser();
    }

    public Date getLastSetupDate() {
        return setupInfo.getLastUpgradeDate();
    }

    public boolean isUpToDateAndReady() {
        return setupInfo.isUpToDateAndReady();
    }

    /**
     * Whether the identity management still waits for its first administrator, whom the next upgrade
     * must then name with a password.
     */
    public boolean requiresIdmInitialSetup() {
        return idmInitialSetupRequired;
    }
}
