/*
 * Resolves a DataEditionID to its repository DataEdition record through a single lookup.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.repository.domain.repository.DataEdition;

public interface DataEditionDao {
	DataEdition getDataEdition(DataEditionID dataEditionID);
}
