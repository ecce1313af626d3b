package com.drarara.commons.mda.core;

import javax.sql.DataSource;

/**
 * Creates the realms of a domain from their qualifier.
 */
public interface IMDARealmFactory {

	IMDARealm getRealm(String pRealmQualifier);

	/**
	 * The realm of a qualifier, for callers that hold only the factory; a caching factory gives the
	 * realm it already made for that qualifier.
	 */
	default IMDARealm createRealm(String pRealmQualifier) {
		return getRealm(pRealmQualifier);
	}

	/** @return the database the realms persist to. */
	DataSource getDataSource();
}
