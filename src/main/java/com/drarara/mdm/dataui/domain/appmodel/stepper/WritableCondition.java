/*
 * Enumerates three writability modes: always writable, never writable, or decided dynamically.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

public enum WritableCondition {
    WRITABLE_ALWAYS,
    WRITABLE_NEVER,
    WRITABLE_DYNAMICALLY
}
