package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;

/**
 * Function to convert a {@link IDBForeignKey} into its Name.
 * 
 */
public final class DBForeignKeyToNameFunction
		implements Function<IDBForeignKey, String>, java.util.function.Function<IDBForeignKey, String> {

	/**
	 * Serves both Guava and JDK Function callers, and returns the key name unchanged.
	 */
	@Override
	public String apply(IDBForeignKey pElement) {
		return pElement.getForeignKeyName();
	}

}
