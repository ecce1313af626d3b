package com.drarara.mdm.datahub.admin.model;

/**
 * The position of a label in relation to the field it is associated with
 */
public enum TitlePlacement {
	/**
	 * NONE is a constant of its own, separate from leaving the value null.
	 */
	BOTTOM,
	NONE,
	TOP;
}
