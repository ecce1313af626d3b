package com.drarara.platform.md.domain.model;

/**
 * Describes the image behavior depending on its dimension and the window dimension.
 * @generated
 */
public enum ImageMode {
	CONTAIN, FILL, FIT, NO_SCALE, STRETCH
}
