/*
 * Index in the physical model, narrowing its column list to physical index columns.
 */
package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

import java.util.List;

public interface IIndex extends IDBIndex {

	@Deprecated ITable getTable();


	@Override
	List<? extends IIndexColumn> getIndexColumns();

}
