package com.drarara.mdm.dataui.domain.appmodel.boview;

/**
 * A layout component can either display an icon or a label from the message catalog.
 * 
 */
public enum DisplayMode {
	/**
	 * Declaration order fixes ordinal(): ICON is 0 and LABEL is 1.
	 */
	ICON, LABEL
}
