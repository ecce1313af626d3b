package com.drarara.platform.idm.core.config.idp;

/**
 * When a profile property takes the value that the identity provider sends.
 */
public enum ProfileSyncMode {
    NEVER,
    ON_FIRST_LOGIN,
    ON_EVERY_LOGIN
}
