package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;

/**
 * Function to convert a {@link IDBIndex} into its Name.
 * 
 */
public final class DBIndexToNameFunction implements Function<IDBIndex, String>, java.util.function.Function<IDBIndex, String> {

	/**
	 * Serves both Guava and JDK Function callers, keyed by index name.
	 */
	@Override
	public String apply(IDBIndex pElement) {
		return pElement.getIndexName();
	}

}
