package com.drarara.platform.setup;

/**
 * Gives the platform status and notifies its changes.
 */
public interface IPlatformStatusProvider {

    PlatformStatus getPlatformStatus();

    boolean isPlatformReady();

    void addPlatformStatusChangeListener(IPlatformStatusChangedListener pListener);

    void removePlatformStatusChangeListener(IPlatformStatusChangedListener pListener);
}
