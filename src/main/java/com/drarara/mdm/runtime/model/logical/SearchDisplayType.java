/*
 * Kinds of input widget: checkbox, date picker, drop-down, text field and value picker.
 */
package com.drarara.mdm.runtime.model.logical;

public enum SearchDisplayType {
	CHECKBOX,
	DATE_PICKER,
	DROP_DOWN,
	TEXT_FIELD,
	VALUE_PICKER
}
