package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.dataui.domain.appmodel.boview.DisplayMode;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;

import java.util.EnumSet;

/**
 * Conversions from logical model settings to their application model counterparts.
 */
final class LogicalModelUtils {

	private LogicalModelUtils() {
	}

	/**
	 * A missing setting shows the label only.
	 */
	static EnumSet<DisplayMode> toDisplayMode(FormTabDisplay display) {
		if (display == null) {
			return EnumSet.of(DisplayMode.LABEL);
		}
		switch (display) {
		case ICON:
			return EnumSet.of(DisplayMode.ICON);
		case ICON_LABEL:
			return EnumSet.of(DisplayMode.ICON, DisplayMode.LABEL);
		default:
			return EnumSet.of(DisplayMode.LABEL);
		}
	}
}
