/*
 * Two layout directions, column or row.
 */
package com.drarara.mdm.runtime.model.logical;

public enum LayoutDirection {
    COLUMN, ROW
}
