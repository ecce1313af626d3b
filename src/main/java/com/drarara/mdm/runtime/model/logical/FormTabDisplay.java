/*
 * Three ways a form tab can be shown; FormTab starts with LABEL.
 */
package com.drarara.mdm.runtime.model.logical;

public enum FormTabDisplay {
	ICON,
	ICON_LABEL,
	LABEL
}
