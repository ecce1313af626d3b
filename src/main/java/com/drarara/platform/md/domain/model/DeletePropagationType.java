/*
 * Lists three delete propagation modes: CASCADE, NULLIFY and RESTRICT.
 */
package com.drarara.platform.md.domain.model;

public enum DeletePropagationType {
    CASCADE,
    NULLIFY,
    RESTRICT
}
