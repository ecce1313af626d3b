package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * Reports existence only. No record values are returned, unlike RecordLoader.
 */
@FunctionalInterface
interface RecordChecker {
	/**
	 * Checks existence of a record by its {@link RecordID}
	 * 
	 * @param recordId The record id
	 * @return true if the record exists
	 */
	boolean exists(final RecordID recordId);
}
