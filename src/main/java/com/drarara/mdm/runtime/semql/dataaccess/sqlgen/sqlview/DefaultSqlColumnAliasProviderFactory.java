/*
 * Picks the column alias provider style from the global SqlGenConfig meaningful-aliases flag, read
 * on every call: expression-derived aliases when set, otherwise simple prefixed counters.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;

import java.util.Set;

public class DefaultSqlColumnAliasProviderFactory implements SqlColumnAliasProviderFactory {

	public DefaultSqlColumnAliasProviderFactory() {
		super();
	}

	@Override
	public SqlColumnAliasProvider createAliasProvider(DBType dbType) {
		if (SqlGenConfig.useMeangingfulAliases()) {
			return new MeaningfulSqlColumnAliasProvider(dbType);
		}

		return new SimpleSqlColumnAliasProvider();
	}

    @Override
    public SqlColumnAliasProvider createAliasProvider(DBType dbType, Set<String> reservedAliases) {
        if (SqlGenConfig.useMeangingfulAliases()) {
            return new MeaningfulSqlColumnAliasProvider(dbType, reservedAliases);
        }

        // The simple provider keeps its default prefix and skips reserved aliases while counting.
        return new SimpleSqlColumnAliasProvider(SimpleSqlColumnAliasProvider.DEFAULT_PREFIX, reservedAliases);
    }

}
