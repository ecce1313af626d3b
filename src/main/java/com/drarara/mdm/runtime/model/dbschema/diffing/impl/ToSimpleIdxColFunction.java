package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.diffing.SimpleIdxColumn;

/**
 * Turns an index column into its name and sort direction, so two indexes' column lists compare
 * by value.
 */
public final class ToSimpleIdxColFunction implements Function<IDBIndexColumn, SimpleIdxColumn> {
	@Override
	public SimpleIdxColumn apply(IDBIndexColumn pIndexColumn) {
		return SimpleIdxColumn.fromDbIndexColumn(pIndexColumn);
	}
}
