/*
 * Three navigation modes; declaration order fixes each constant's ordinal.
 */
package com.drarara.platform.md.domain.model;

public enum NavigationMode {
	BUSINESS_OBJECT_VIEW,
	MODAL_FORM,
	NOT_NAVIGABLE
}
