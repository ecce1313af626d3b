package com.drarara.mdm.runtime.model.logical;

/**
 * Lists the picker styles a reference field can use.
 */
public enum ReferencePickerType {

	AUTO_COMPLETE,
	NONE,
	COLLECTION

}
