package com.drarara.platform.setup;

/**
 * The repository status is UPGRADING and the caller did not ask to resume.
 */
public class UpgradeAlreadyRunningException extends RepositorySetupException {

    private static final long serialVersionUID = 1L;

    public UpgradeAlreadyRunningException() {
        super("A repository upgrade is already running");
    }
}
