/*
 * Maps a column to its column name, usable both as a Guava Function and as a java.util.function
 * Function.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;

public final class DBColumnToNameFunction
		implements Function<IDBColumn, String>, java.util.function.Function<IDBColumn, String> {
	@Override
	public String apply(IDBColumn pElement) {
		return pElement.getColumnName();
	}
}
