/*
 * Carries the old and new platform status of one change, with the object that raised it as the
 * EventObject source.
 */
package com.drarara.platform.setup;

import java.util.EventObject;

/**
 * A change of the platform status. The old status is null on the first computation.
 */
public class PlatformStatusChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final PlatformStatus mOldStatus;
    private final PlatformStatus mNewStatus;

    public PlatformStatusChangedEvent(Object pSource, PlatformStatus pOldStatus, PlatformStatus pNewStatus) {
        super(pSource);
        mOldStatus = pOldStatus;
        mNewStatus = pNewStatus;
    }

    public PlatformStatus getOldStatus() {
        return mOldStatus;
    }

    public PlatformStatus getNewStatus() {
        return mNewStatus;
    }

    @Override
    public String toString() {
        // Renders as PlatformStatusChangedEvent[old -> new]; on a first computation the left side
        // shows null.
        return "PlatformStatusChangedEvent[" + mOldStatus + " -> " + mNewStatus + "]";
    }
}
