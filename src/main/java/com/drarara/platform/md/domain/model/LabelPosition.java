/*
 * Three label placements as constants: HIDDEN, LEFT and TOP.
 */
package com.drarara.platform.md.domain.model;

public enum LabelPosition {
    HIDDEN, LEFT, TOP;
}
