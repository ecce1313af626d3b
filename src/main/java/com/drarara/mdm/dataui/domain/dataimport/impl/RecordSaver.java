package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

/**
 * Saves a record, identified by an optional {@link RecordID}
 */
@FunctionalInterface
interface RecordSaver {
	/**
	 * Saves a record
	 * 
	 * @param recordId   The record ID, if any
	 * @param attributes The attributes to save
	 * @param isInsert   Whether the record is inserted
	 */
	void save(final Optional<RecordID> recordId, final DataMap attributes, final boolean isInsert) ;
}
