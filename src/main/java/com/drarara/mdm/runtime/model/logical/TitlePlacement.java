package com.drarara.mdm.runtime.model.logical;

/**
 * Has three placements; NONE is a value of its own rather than a null placement.
 */
public enum TitlePlacement {
    BOTTOM, NONE, TOP;

    private TitlePlacement() {
    }
}
