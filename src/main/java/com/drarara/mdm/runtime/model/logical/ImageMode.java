/*
 * Image scaling modes, each convertible to a lowercase runtime string, with NO_SCALE written as
 * "no-scale".
 */
package com.drarara.mdm.runtime.model.logical;

public enum ImageMode {
    CONTAIN, FILL, FIT, NO_SCALE, STRETCH;


    /**
     * Any constant lacking a case throws IllegalArgumentException with its name.
     */
    public String toRuntimeEnumString() {
        switch (this) {
            case CONTAIN:
                return "contain";
            case FILL:
                return "fill";
            case FIT:
                return "fit";
            case NO_SCALE:
                return "no-scale";
            case STRETCH:
                return "stretch";
            default:
                throw new IllegalArgumentException(name());
        }
    }
}
