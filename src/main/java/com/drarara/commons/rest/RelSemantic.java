package com.drarara.commons.rest;

/**
 * How a representation renders the links and embedded resources of one relation.
 */
public enum RelSemantic {
    /** Always rendered as an array, even with a single element. */
    COLLECTION
}
