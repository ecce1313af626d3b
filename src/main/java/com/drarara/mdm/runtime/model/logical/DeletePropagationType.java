package com.drarara.mdm.runtime.model.logical;

/**
 * Choices for how a delete propagates: cascade, nullify or restrict.
 */
public enum DeletePropagationType {
    CASCADE,
    NULLIFY,
    RESTRICT
}
