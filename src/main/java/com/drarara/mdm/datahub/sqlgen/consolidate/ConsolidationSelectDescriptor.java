/*
 * Value type pairing a generated select statement with the SQL aliases of its selected attributes;
 * create copies the given map into an ImmutableMap, so later changes to the caller's map have no
 * effect.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

@AutoValue
public abstract class ConsolidationSelectDescriptor {
	
	public abstract String getSelectStatement();
	
	public abstract ImmutableMap<String, String> getSelectedAttributesToSqlAlias();

	public static ConsolidationSelectDescriptor create(String selectStatement, Map<String, String> selectedExpressionsToSqlAlias){
		return new AutoValue_ConsolidationSelectDescriptor(selectStatement, ImmutableMap.copyOf(selectedExpressionsToSqlAlias));
	}
}
