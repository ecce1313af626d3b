package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

/**
 * A database column that also records the model attribute it stores.
 */
public interface IColumn extends IDBColumn {
	@Deprecated
	ITable getTable();
	
	/**
	 * @return Attribute associated to the column
	 */
	IAttribute getAttribute();
}
