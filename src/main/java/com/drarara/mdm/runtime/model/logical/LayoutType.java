/*
 * Enumerates the two layout kinds, FLOW and GRID, with no extra data.
 */
package com.drarara.mdm.runtime.model.logical;

public enum LayoutType {
	FLOW,
	GRID
}
