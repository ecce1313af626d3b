/*
 * Three ways a delete can propagate: cascade, nullify, restrict.
 */
package com.drarara.mdm.datahub.admin.model;

public enum DeletePropagationType {
    CASCADE,
    NULLIFY,
    RESTRICT,
}
