package com.drarara.mdm.runtime.model.logical;

/**
 * Only two kinds exist, so a switch with both cases covers every transition.
 */
public enum TransitionType {
    EMBEDDED_COLLECTION, FULLY_QUALIFIED;

    TransitionType() {
    }
}
