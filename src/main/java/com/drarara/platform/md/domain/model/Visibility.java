/*
 * Three visibility states with no attached behaviour.
 */
package com.drarara.platform.md.domain.model;

public enum Visibility {
	DISABLED,
	HIDDEN,
	VISIBLE
}
