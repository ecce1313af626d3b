package com.drarara.commons.mda.core;

import javax.sql.DataSource;

/**
 * Creates the realms of a domain from their qualifier.
 */
public interface IMDARealmFactory {

	IMDARealm getRealm(String pRealmQualifier);

	/** @return the database the realms persist to. */
	DataSource getDataSource();
}
