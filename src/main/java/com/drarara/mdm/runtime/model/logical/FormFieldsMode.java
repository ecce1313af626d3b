/*
 * Three modes a form step applies to its fields, held by FormStep.getFormFieldsMode.
 */
package com.drarara.mdm.runtime.model.logical;

public enum FormFieldsMode {
	AUTO,
	FORCE_BROWSING,
	FORCE_READ_ONLY
}
