/*
 * String values used to say where a record is located.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public final class RecordLocationValues {

	public static final String RECORD_LOCATION_HUB = "HUB";

	public static final String RECORD_LOCATION_LOAD_NEW = "LOAD_NEW";

	public static final String RECORD_LOCATION_LOAD_CO = "LOAD_CO";

	private RecordLocationValues() {
	}

}
