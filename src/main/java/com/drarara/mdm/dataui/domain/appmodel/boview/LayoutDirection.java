/*
 * Two layout direction values, COLUMN or ROW, with no behavior.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

public enum LayoutDirection {
    COLUMN, ROW
}
