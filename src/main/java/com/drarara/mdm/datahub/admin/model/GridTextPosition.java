/*
 * Places grid text at the BOTTOM or the TOP.
 */
package com.drarara.mdm.datahub.admin.model;

public enum GridTextPosition {

	BOTTOM,
	TOP
;
}
