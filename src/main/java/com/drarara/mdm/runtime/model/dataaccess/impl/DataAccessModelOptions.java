package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.commons.util.lang.SystemProperties;

/**
 * A runtime option provider class to externalize customization options of the
 * Data Access Model.
 *
 */
public class DataAccessModelOptions {

	// Hide the constructor for utility class
	private DataAccessModelOptions() {
	}

	public static boolean useBasicViewLineageCompatibilityMode() {
		// Every option defaults to false when its property is not set.
		return SystemProperties.booleanProp("com.drarara.mdm.DataAccessModel.useBasicEntityLineageCompatibilityMode",
				false);
	}

	/**
	 * Whether navigation reverse should try to find a loose match between
	 * many-to-one/one-to-many reference navigations on the same reference.
	 */
	public static boolean useLooseNavigationReverse() {
		// Reverse results are cached per navigation, so changing this after a navigation has been
		// reversed leaves its earlier result in place.
		return SystemProperties.booleanProp("com.drarara.mdm.DataAccessModel.useLooseNavigationReverse",
				false);
	}

	/**
	 * Whether literal class names should be used.
	 */
	public static boolean useLiteralClassname() {
		return SystemProperties.booleanProp("com.drarara.mdm.DataAccessModel.useLiteralClassname",
				false);
	}
	
}
