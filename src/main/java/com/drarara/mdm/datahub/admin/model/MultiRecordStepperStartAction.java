/*
 * Enumerates four start actions, CREATE, DISPLAY_ROOT, EDIT and IMPORT, as plain constants.
 */
package com.drarara.mdm.datahub.admin.model;

public enum MultiRecordStepperStartAction {
    CREATE,
    DISPLAY_ROOT,
    EDIT,
    IMPORT
}
