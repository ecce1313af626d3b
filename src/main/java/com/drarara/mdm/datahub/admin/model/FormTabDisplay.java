/*
 * Ways FormTab can show its header: ICON, ICON_LABEL or LABEL.
 */
package com.drarara.mdm.datahub.admin.model;

public enum FormTabDisplay {

	ICON,
	ICON_LABEL,
	LABEL
;
}
