/*
 * Chooses whether export column headers show the column name, the label, or both.
 */
package com.drarara.mdm.dataui.domain.dataexport;

public enum ExportHeaderFormat {
	COLUMN_NAME,
	COLUMN_LABEL,
	COLUMN_NAME_AND_LABEL
}
