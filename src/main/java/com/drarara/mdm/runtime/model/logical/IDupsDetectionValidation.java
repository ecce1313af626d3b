/*
 * Marks the integration-job validation for duplicates and adds no members, so its identity and job
 * settings come from IDTDataValidation alone.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IDupsDetectionValidation extends IDTDataValidation {
}
