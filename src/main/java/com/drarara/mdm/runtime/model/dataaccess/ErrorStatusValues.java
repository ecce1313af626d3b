package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Constants describing the column values for column ERROR_STATUS.
 */
public class ErrorStatusValues {

	/**
	 * VALID_RECORD_CONDITION accepts only null, RECYCLED and VALID statuses. Records marked ERROR
	 * or OBSOLETE_ERROR do not match it.
	 */
	public static final String VALID = "VALID";

	public static final String RECYCLED = "RECYCLED";

	public static final String ERROR = "ERROR";

	public static final String OBSOLETE_ERROR = "OBSOLETE_ERROR";
	
	/**
	 * Condition to select valid records.
	 */
	public static String VALID_RECORD_CONDITION = "ErrorStatus is null or ErrorStatus in ('RECYCLED', 'VALID')";

}
