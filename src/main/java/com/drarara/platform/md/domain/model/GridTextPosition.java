/*
 * Defines two positions; reordering BOTTOM and TOP would swap their ordinals and compareTo
 * results.
 */
package com.drarara.platform.md.domain.model;

public enum GridTextPosition {
	BOTTOM,
	TOP;
}
