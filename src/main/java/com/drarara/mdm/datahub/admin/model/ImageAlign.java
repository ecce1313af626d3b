/*
 * Nine image anchor points, forming a three-by-three grid of vertical and horizontal positions.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ImageAlign {

	BOTTOM_CENTER,
	BOTTOM_LEFT,
	BOTTOM_RIGHT,
	MIDDLE_CENTER,
	MIDDLE_LEFT,
	MIDDLE_RIGHT,
	TOP_CENTER,
	TOP_LEFT,
	TOP_RIGHT
;
}
