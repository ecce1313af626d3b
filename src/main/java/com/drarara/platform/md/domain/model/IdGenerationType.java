/*
 * Defines four ID generation options as plain constants, with no behaviour of their own.
 */
package com.drarara.platform.md.domain.model;

public enum IdGenerationType {
    MANUAL,
    SEMQL,
    SEQUENCE,
    UUID
}
