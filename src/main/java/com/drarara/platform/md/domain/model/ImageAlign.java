package com.drarara.platform.md.domain.model;

/**
 * The position of the image in its box.
 * @generated
 */
public enum ImageAlign {
	BOTTOM_CENTER, BOTTOM_LEFT, BOTTOM_RIGHT, MIDDLE_CENTER, MIDDLE_LEFT, MIDDLE_RIGHT, TOP_CENTER, TOP_LEFT, TOP_RIGHT
}
