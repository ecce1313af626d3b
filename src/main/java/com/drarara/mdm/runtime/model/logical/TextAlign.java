package com.drarara.mdm.runtime.model.logical;

/**
 * Alignment of a table column's content, set through TableColumn.columnAlign.
 */
public enum TextAlign {
	CENTER, LEFT, RIGHT;

	private TextAlign() {
	}
}
