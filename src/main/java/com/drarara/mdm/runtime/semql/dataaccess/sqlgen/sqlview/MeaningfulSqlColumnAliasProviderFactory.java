/*
 * Always creates expression-derived column alias providers for the given database type, ignoring
 * the global alias flag the default factory consults, and passes reserved aliases through.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;

import java.util.Set;

public class MeaningfulSqlColumnAliasProviderFactory implements SqlColumnAliasProviderFactory {

	public MeaningfulSqlColumnAliasProviderFactory() {
		super();
	}

	@Override
	public SqlColumnAliasProvider createAliasProvider(DBType dbType) {
		return new MeaningfulSqlColumnAliasProvider(dbType);
	}

    @Override
    public SqlColumnAliasProvider createAliasProvider(DBType dbType, Set<String> reservedAliases) {
        return new MeaningfulSqlColumnAliasProvider(dbType, reservedAliases);
    }
		
}
