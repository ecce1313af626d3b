/*
 * Declares twenty-three constants with no fields or methods; reordering them changes each one's
 * ordinal() value.
 */
package com.drarara.platform.md.domain.model;

public enum FieldDisplayType
{
	BINARY,
	BINARY_POPUP,
	CHECKBOX,
	COMPLEX,
	DATE,
	EMBEDDED_TEXT,
	EMBEDDED_TEXT_POPUP,
	EMBEDDED_URL,
	HYPERLINK,
	ID_AUTO,
	ID_GENERATED,
	ID_MANUAL,
	IMAGE,
	IMAGE_POPUP,
	IMAGE_URL,
	IMAGE_URL_POPUP,
	LONG_TEXT,
	LOV_COMBO,
	LOV_LIST,
	LOV_MULTI,
	LOV_MULTI_LIST,
	REF_PICKER,
	TEXT
}
