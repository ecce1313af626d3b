package com.drarara.platform.md.domain.model;

/**
 * Choices for laying out items as a column or as a row.
 */
public enum LayoutDirection
{
	COLUMN,
	ROW;
}
