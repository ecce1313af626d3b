package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.Assert;

import java.util.Set;

/**
 * Factory of Column alias bases on an instance of {@code SimpleSqlColumnAliasProvider}
 */
public final class SimpleSqlColumnAliasProviderFactory implements SqlColumnAliasProviderFactory {

	private final String aliasPrefix;

	/**
	 * Creates a new instance, which will configure provider built by the
	 * factory with default prefix for every aliases
	 */
	public SimpleSqlColumnAliasProviderFactory() {
		this(SimpleSqlColumnAliasProvider.DEFAULT_PREFIX);
	}

	/**
	 * Creates a new instance which will configure provider built by the
	 * factory with specified prefix for every aliases
	 */
	public SimpleSqlColumnAliasProviderFactory(String aliasPrefix) {
		// The prefix is checked and trimmed once here and shared by every provider this factory
		// makes.
		this.aliasPrefix = Assert.assertArgumentHasText(aliasPrefix, "aliasPrefix").trim();
	}
	
	@Override
	public SqlColumnAliasProvider createAliasProvider(DBType dbType) {
		// dbType is not used. Each call returns a provider whose counter starts again at zero.
		return new SimpleSqlColumnAliasProvider(aliasPrefix, ImmutableSet.of());
	}

    @Override
    public SqlColumnAliasProvider createAliasProvider(DBType dbType, Set<String> reservedAliases) {
        return new SimpleSqlColumnAliasProvider(aliasPrefix, reservedAliases);
    }


}
