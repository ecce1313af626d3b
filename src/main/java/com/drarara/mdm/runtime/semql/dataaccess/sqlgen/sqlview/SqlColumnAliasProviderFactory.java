package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;

import java.util.Set;

/**
 * Responsible to create an isolated AliasProvider for every statement to build.
 */
public interface SqlColumnAliasProviderFactory {

	/**
	 * Creates a new alias provider.
	 *
	 * @param dbType database type
	 *
	 * @return a new alias provider, stateful, fresh state without any published column alias.

	 */
	public SqlColumnAliasProvider createAliasProvider(DBType dbType);

    /**
     * Creates a new alias provider.
     *
     * @param dbType database type
     * @param reservedAliases alias not allowed to be returned as new provided alias
     *
     * @return a new alias provider, stateful, fresh state without any published column alias.
     */
    public SqlColumnAliasProvider createAliasProvider(DBType dbType, Set<String> reservedAliases);
}
