package com.drarara.mdm.runtime.model.logical;

/**
 * Three behaviors, block, skip or warn, chosen for each step-exit or stepper-finish validation.
 */
public enum ValidationBehavior {
    BLOCK,
    SKIP,
    WARN
}
