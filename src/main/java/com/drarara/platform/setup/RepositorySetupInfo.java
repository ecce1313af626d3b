/*
 * Snapshot of the MTA_REPOSITORY status row, filled through package-private setters by
 * RepositorySetupInfoDAO and read through public getters. Its three checks compare the stored
 * version and status with RepoVersions.getVersionExpectedByWar to tell whether the repository is
 * ready, newer than this build, or due for an upgrade.
 */
package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;

import java.util.Date;

public class RepositorySetupInfo {

    private Date mCreationDate;
    private String mCreationUser;
    private Date mLastUpgradeDate;
    private String mLastUpgradeUser;
    private Version mRepositoryVersion;
    private RepositoryStatus mSetupStatus;
    /**
     * Holds the PROGRESS column: the task counter while the create job runs, and null once it has
     * finished.
     */
    private String mSetupProgressInfo;
    private RepositoryType repositoryType;
    private String databaseSchema;
    private String repositoryName;
    
    /**
     * The names match the STATUS column text; the create job writes INSTALLING and later READY.
     */
    public enum RepositoryStatus {
        ERROR_INSTALLING,
        ERROR_UPGRADING,
        INSTALLING,
        READY,
        UPGRADING,
    }
    
    /**
     * Package-private, so only code in this package creates instances.
     */
    RepositorySetupInfo() {
    }
    
    void setCreationDate(Date pCreationDate) {
        mCreationDate = pCreationDate;
    }
    
    void setCreationUser(String pCreationUser) {
        mCreationUser = pCreationUser;
    }

    void setLastUpgradeDate(Date pLastUpgradeDate) {
        mLastUpgradeDate = pLastUpgradeDate;
    }
    
    void setLastUpgradeUser(String pLastUpgradeUser) {
        mLastUpgradeUser = pLastUpgradeUser;
    }

    void setRepositoryVersion(Version pRepositoryVersion) {
        mRepositoryVersion = pRepositoryVersion;
    }
    
    void setSetupStatus(RepositoryStatus pSetupStatus) {
        mSetupStatus = pSetupStatus;
    }
    
    void setSetupProgressInfo(String pSetupProgressInfo) {
        mSetupProgressInfo = pSetupProgressInfo;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public String getCreationUser() {
        return mCreationUser;
    }

    public Date getLastUpgradeDate() {
        return mLastUpgradeDate;
    }

    public String getLastUpgradeUser() {
        return mLastUpgradeUser;
    }

    public Version getRepositoryVersion() {
        return mRepositoryVersion;
    }

    public RepositoryStatus getSetupStatus() {
        return mSetupStatus;
    }

    public String getSetupProgressInfo() {
        return mSetupProgressInfo;
    }
    
    public RepositoryType getRepositoryType() {
        return repositoryType;
    }
    
    void setRepositoryType(RepositoryType pRepositoryType) {
        repositoryType = pRepositoryType;
    }
    
    public String getDatabaseSchema() {
        return databaseSchema;
    }
    
    void setDatabaseSchema(String pDatabaseSchema) {
        databaseSchema = pDatabaseSchema;
    }

    /**
     * All three conditions must hold: the version equals the expected one, STATUS is READY and
     * PROGRESS is null. A repository stopped mid-install at progress '4' is therefore not ready.
     */
    public boolean isUpToDateAndReady() {
        if (!RepoVersions.getVersionExpectedByWar().equals(mRepositoryVersion)) {
            return false;
        }
        
        if (mSetupStatus != RepositoryStatus.READY) {
            return false;
        }
        
        if (mSetupProgressInfo != null) {
            return false;
        }
        
        return true;
    }
    
    /**
     * True only when the repository version is strictly above the expected one, e.g. 3.2.0 against
     * 3.1.18; mRepositoryVersion must be set before this is called.
     */
    public boolean isOutdatedWar() {
        if (mRepositoryVersion.compareTo(RepoVersions.getVersionExpectedByWar()) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * A lower version always needs an upgrade, and an equal version needs one only when the last
     * upgrade ended in ERROR_UPGRADING. A higher version returns false here and is reported by
     * isOutdatedWar instead.
     */
    public boolean requiresUpgrade() {
        Version expectedVersion = RepoVersions.getVersionExpectedByWar();
        if (mRepositoryVersion.compareTo(expectedVersion) < 0) {
            return true;
        }
        
        if (mRepositoryVersion.equals(expectedVersion) && mSetupStatus == RepositoryStatus.ERROR_UPGRADING) {
            return true;
        }
        
        return false;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }
    
    
}
