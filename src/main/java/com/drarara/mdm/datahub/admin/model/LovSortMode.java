/*
 * Enumerates two sort modes, CODE and LABEL, as plain constants with no behaviour.
 */
package com.drarara.mdm.datahub.admin.model;

public enum LovSortMode {
    CODE,
    LABEL,
}
