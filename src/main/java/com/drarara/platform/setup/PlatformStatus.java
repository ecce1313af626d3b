package com.drarara.platform.setup;

/**
 * Overall state of the platform.
 */
public enum PlatformStatus {
    /**
     * The repository can't be reached
     */
    REPOSITORY_CONNECTIVITY_ERROR,

    REPOSITORY_NOT_READY,
    
    LICENSEKEY_INVALID_OR_EXPIRED,
    
    PLATFORM_READY,
    
    /**
     * The execution host isn't supported
     */
    UNSUPPORTED_HOST_CONFIG;
}
