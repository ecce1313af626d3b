package com.drarara.platform.md.domain.model;

/**
 * Describes the source of an image.
 * @generated
 */
public enum ImageSourceType {
	CONTENT, URL
}
