package com.drarara.mdm.datahub.sqlgen.consolidate;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

/**
 * This descriptor contains CTE expressions list, along with
 * select statement part, and consolidated/non-consolidated columns.
 * User could get select statement on demand.
 * @see IntegJobMiConsolidationQueryDescriptor#getSelectStatement()
 */
public final class IntegJobMiConsolidationQueryDescriptor {
	
	private final ImmutableList<String> selectCteExpressions;
	
	private final String selectStatementSelectPart;
	
	private final ImmutableList<String> consolidatedColumns;
	
	private final ImmutableList<String> nonConsolidatedColumns;

	/**
	 * Lists are copied into immutable lists, so a null list fails here. The select part is stored
	 * as given and is not checked.
	 */
	public IntegJobMiConsolidationQueryDescriptor(
			final List<String> selectCteExpressions,
			final String selectStatementSelectPart,
			final List<String> consolidatedColumns,
			final List<String> nonConsolidatedColumns) {
		this.selectCteExpressions = ImmutableList.copyOf(selectCteExpressions);
		this.selectStatementSelectPart = selectStatementSelectPart;
		this.consolidatedColumns = ImmutableList.copyOf(consolidatedColumns);
		this.nonConsolidatedColumns = ImmutableList.copyOf(nonConsolidatedColumns);
	}
	
	/**
	 * Return reconstructed select statement, either as CTE or just select.
	 * Without CTE expressions, only the select part is returned.
	 * Otherwise the statement includes the CTE expressions (i.e. sub select statements) and the final select statement.
	 * 
	 * @return select statement text.
	 */
	public String getSelectStatement() {
		if (selectCteExpressions.isEmpty()) {
			return selectStatementSelectPart;
		}
		final StringBuilder queryCteParts = new StringBuilder();
		queryCteParts.append("with\n");
		// Nothing is added between the last CTE and the select part. The select part must
		// therefore begin with its own separator. Example: ["a as (x)", "b as (y)"] with "\nselect
		// 1" gives "with\na as (x),\nb as (y)\nselect 1".
		queryCteParts.append(selectCteExpressions.stream().collect(Collectors.joining(",\n")));
		queryCteParts.append(selectStatementSelectPart);
		return queryCteParts.toString();
	}
	
	public ImmutableList<String> getSelectStatementCteExpressions() {
		return selectCteExpressions;
	}

	public String getSelectStatementSelectPart() {
		return selectStatementSelectPart;
	}

	public ImmutableList<String> getConsolidatedColumns() {
		return consolidatedColumns;
	}

	public ImmutableList<String> getNonConsolidatedColumns() {
		return nonConsolidatedColumns;
	}

}
