/*
 * Nine image alignment positions, combining a vertical and a horizontal placement. Each position
 * maps to the lowercase hyphenated string used at runtime.
 */
package com.drarara.mdm.runtime.model.logical;

public enum  ImageAlign {
    BOTTOM_CENTER, BOTTOM_LEFT, BOTTOM_RIGHT, MIDDLE_CENTER, MIDDLE_LEFT, MIDDLE_RIGHT, TOP_CENTER, TOP_LEFT, TOP_RIGHT;

    /**
     * Joins the vertical and horizontal parts with a hyphen, so MIDDLE_LEFT becomes "middle-left".
     * The default branch is reached only by a constant without a case, and it throws with the
     * constant's name.
     */
    public String toRuntimeEnumString() {
        switch (this) {
            case BOTTOM_CENTER:
                return "bottom-center";
            case BOTTOM_LEFT:
                return "bottom-left";
            case BOTTOM_RIGHT:
                return "bottom-right";
            case MIDDLE_CENTER:
                return "middle-center";
            case MIDDLE_LEFT:
                return "middle-left";
            case MIDDLE_RIGHT:
                return "middle-right";
            case TOP_CENTER:
                return "top-center";
            case TOP_LEFT:
                return "top-left";
            case TOP_RIGHT:
                return "top-right";
            default:
                throw new IllegalArgumentException(name());
        }
    }
}
