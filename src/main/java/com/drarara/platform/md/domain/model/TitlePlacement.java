/*
 * Title positions: at the bottom, at the top, or none.
 */
package com.drarara.platform.md.domain.model;

public enum TitlePlacement
{
	BOTTOM,
	NONE,
	TOP
}
