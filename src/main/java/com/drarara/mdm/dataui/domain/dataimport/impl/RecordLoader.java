package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

/**
 * Loads a record by its {@link RecordID}
 */
@FunctionalInterface
interface RecordLoader {
	/**
	 * Loads a record by its {@link RecordID}
	 * 
	 * @param recordId    The record ID
	 * @param expressions The expressions to load
	 * @return the loaded record, if any
	 */
	Optional<DataRow> load(final RecordID recordId, final ExpressionSet expressions);
}
