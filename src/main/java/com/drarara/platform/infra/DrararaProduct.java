package com.drarara.platform.infra;

import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.platform.setup.RepoVersions;

/**
 * What this program is: its product version (the repository version it installs), the build it
 * comes from, and where data management runs, which system properties tell.
 */
public final class DrararaProduct {

	private DrararaProduct() {
	}

	public static String getProductVersion() {
		return RepoVersions.getVersionExpectedByWar().toString();
	}

	/** @return the version that the program's jar manifest names, else the product version. */
	public static String getBuildID() {
		final String implementationVersion = DrararaProduct.class.getPackage().getImplementationVersion();
		return implementationVersion != null ? implementationVersion : getProductVersion();
	}

	/** @return whether data management runs inside the platform (the default) rather than beside it. */
	public static boolean dmInPlatform() {
		return SystemProperties.booleanProp("com.drarara.mdm.dmInPlatform", true);
	}

	/** @return whether data management runs in Snowpark Container Services. */
	public static boolean dmInSpcs() {
		return SystemProperties.booleanProp("com.drarara.mdm.dmInSpcs", false);
	}
}
