/*
 * Holds two string codes used as golden type values.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public class GoldenTypeValues {
	public static final String GOLDEN_TYPE_DE_BASED = "DE_BASED";

	public static final String GOLDEN_TYPE_MASTER_BASED = "MASTER_BASED";

}
