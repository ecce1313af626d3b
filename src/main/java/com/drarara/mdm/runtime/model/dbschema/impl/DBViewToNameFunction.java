/*
 * Guava function mapping a view to its name, for transforming collections of views.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Function;
import com.drarara.mdm.runtime.model.dbschema.IDBView;

public final class DBViewToNameFunction implements Function<IDBView, String> {

	@Override
	public String apply(final IDBView pElement) {
		return pElement.getName();
	}
}
