package com.drarara.platform.md.domain.model;

/**
 * Shows a list value by code, label, both, or user preference.
 */
public enum LovDisplayMode
{
	CODE,
	CODE_AND_LABEL,
	LABEL,
	LABEL_AND_CODE,
	USER_PREFS;
}
