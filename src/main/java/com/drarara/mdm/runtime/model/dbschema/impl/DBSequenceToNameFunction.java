/*
 * A Guava Function that maps each sequence to its name, for use as a key or lookup function.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

public final class DBSequenceToNameFunction implements Function<IDBSequence, String> {

	@Override
	public String apply(final IDBSequence pElement) {
		return pElement.getSequenceName();
	}
}
