/*
 * Where text sits on a grid tile, held by GridListInfo.getTextPosition.
 */
package com.drarara.mdm.runtime.model.logical;

public enum GridTextPosition {
	BOTTOM,
	TOP
}
