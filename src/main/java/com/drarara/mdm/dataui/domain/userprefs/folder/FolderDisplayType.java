/*
 * Two folder display modes, stored by constant name in VIEW_TYPE.
 */
package com.drarara.mdm.dataui.domain.userprefs.folder;

public enum FolderDisplayType {
	GRID, LIST
}
