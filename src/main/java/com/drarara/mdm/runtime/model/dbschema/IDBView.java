package com.drarara.mdm.runtime.model.dbschema;

import javax.annotation.Nullable;

public interface IDBView {

	String getName();

	/**
	 * @return the select statement of the view.
	 */
	String getCode();

	/**
	 * @return the hash recorded with the view when it was created, or null.
	 */
	@Nullable
	String getHash();
}
