/*
 * Derives database names from model names through NameUtil and cuts them to fixed maximum lengths:
 * a 30-character converted name keeps its first 25 characters, and a converted prefix keeps its
 * first 3. A null conversion result is returned unchanged.
 */
package com.drarara.platform.md.util;

import com.drarara.commons.util.naming.NameUtil;

public class ModelNamingRules {

	/**
	 * get a valid physical name from a name.
	 */
	public static String getPhysicalNameFromName(String pName) {
		String calculatedPhysicalName = NameUtil
				.convertValidNameToDBName(pName);
		if (calculatedPhysicalName != null
				&& calculatedPhysicalName.length() > MAX_PHYSICAL_NAME_LENGTH) {
			calculatedPhysicalName = calculatedPhysicalName.substring(0,
					MAX_PHYSICAL_NAME_LENGTH);
		}
		return calculatedPhysicalName;
	}

	/**
	 * get a valid physical prefix from a name
	 */
	public static String getPhysicalPrefixFromName(String pName) {
		String calculatedPhysicalPrefix = NameUtil
				.convertValidNameToDBName(pName);
		if (calculatedPhysicalPrefix != null
				&& calculatedPhysicalPrefix.length() > MAX_PHYSICAL_PREFIX_LENGTH) {

			calculatedPhysicalPrefix = calculatedPhysicalPrefix.substring(0,
					MAX_PHYSICAL_PREFIX_LENGTH);
		}
		return calculatedPhysicalPrefix;
	}

	/**
	 * Upper bounds used by the truncation in the two methods above.
	 */
	public static final int MAX_PHYSICAL_NAME_LENGTH = 25;
	public static final int MAX_PHYSICAL_PREFIX_LENGTH = 3;

}
