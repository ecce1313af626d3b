/*
 * One column entry of a physical index, linked back to its index and table column.
 */
package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;

public interface IIndexColumn extends IDBIndexColumn {

	@Deprecated IIndex getIndex();
	@Override @Deprecated 	
	IColumn getColumn();

}
