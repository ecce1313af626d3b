/*
 * Layout axis: COLUMN or ROW.
 */
package com.drarara.mdm.datahub.admin.model;

public enum LayoutDirection {

	COLUMN,
	ROW
;
}
