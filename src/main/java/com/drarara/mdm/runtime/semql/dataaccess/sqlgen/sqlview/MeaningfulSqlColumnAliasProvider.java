/*
 * Produces column aliases derived from the SQL expression and database type, remembering every
 * alias it creates so later aliases are chosen around them.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MeaningfulSqlColumnAliasProvider implements SqlColumnAliasProvider {

	private final Set<String> usedAliases = new HashSet<>();
	private final DBType dbType;
	
	public MeaningfulSqlColumnAliasProvider(DBType dbType, Collection<String> reservedAliases) {
        this(dbType);
        // Reserved aliases are treated as already used and are passed to the alias helper as
        // taken.
        usedAliases.addAll(reservedAliases);
    }

    public MeaningfulSqlColumnAliasProvider(DBType dbType) {
		this.dbType = dbType;
	}
	
	@Override
	public String createColumnAlias(String pSQLExpression) {
		return createAlias(pSQLExpression, usedAliases);
	}

	@Override
    public String createColumnAlias(String pSQLExpression, Set<String> columnAliases) {
        // Works on a copy so the caller's set is not changed here; the new alias still joins
        // usedAliases in createAlias.
        final Set<String> reserved = new HashSet<>(usedAliases);
        reserved.addAll(columnAliases);
        return createAlias(pSQLExpression, reserved);
	}

	private String createAlias(String pSQLExpression, Set<String> columnAliases) {
	    String alias = AliasProviderUtil.meaningfulAlias(dbType, pSQLExpression, columnAliases);
        usedAliases.add(alias);
		return alias;
	}

}
