/*
 * Callback for platform status changes, implementable as a lambda.
 */
package com.drarara.platform.setup;

@FunctionalInterface
public interface IPlatformStatusChangedListener {

    void platformStatusChanged(PlatformStatusChangedEvent pEvent);
}
