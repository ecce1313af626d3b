/*
 * Horizontal alignment values; TableColumn uses LEFT as its default.
 */
package com.drarara.mdm.datahub.admin.model;

/**
 * Text alignment
 */
public enum TextAlign {
	CENTER,
	LEFT,
	RIGHT;
	
}
