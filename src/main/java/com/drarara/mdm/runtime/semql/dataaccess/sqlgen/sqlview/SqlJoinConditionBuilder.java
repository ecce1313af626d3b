/*
 * Renders an equality between two column aliases for join conditions. It is plain "a = b" unless
 * the type-safe switch is on, in which case the database dialect resolves its type-safe comparison
 * template instead.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;

public class SqlJoinConditionBuilder {

	private final DBType dbType;

	public SqlJoinConditionBuilder(DBType dbType) {
		this.dbType = dbType;
	}

	public String equalCondition(String attribute1SqlAlias, String attribute2SqlAlias) {
		if (SqlGenConfig.useTypeSafeEqualInJoinCondition()) {
			return dbType.getDialect().resolveTemplatedRequest(
					SQLDialectTemplates.typeSafeCompare(attribute1SqlAlias, attribute2SqlAlias));
		} else {
			return attribute1SqlAlias + " = " + attribute2SqlAlias;
		}
	}

}
