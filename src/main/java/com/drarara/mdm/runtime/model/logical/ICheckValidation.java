/*
 * Links a validation run by the integration jobs to the check constraint it enforces.
 */
package com.drarara.mdm.runtime.model.logical;

public interface ICheckValidation extends IDTDataValidation {

	ICheckConstraint getCheckConstraint();
}
