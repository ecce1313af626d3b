package com.drarara.platform.md.domain.model;

/**
 * How a form tab header is rendered. New tabs default to LABEL.
 */
public enum FormTabDisplay {

	//Display tab with icon only.
	ICON,

	//Display tab with icon and label
	ICON_LABEL,

	//Display tab with label only.
	LABEL
}
