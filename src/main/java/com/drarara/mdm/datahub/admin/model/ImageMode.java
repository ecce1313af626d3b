/*
 * Five ways to scale an image: CONTAIN, FILL, FIT, NO_SCALE or STRETCH.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ImageMode {

	CONTAIN,
	FILL,
	FIT,
	NO_SCALE,
	STRETCH
;
}
