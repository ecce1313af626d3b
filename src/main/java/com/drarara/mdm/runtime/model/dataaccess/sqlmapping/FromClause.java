/*
 * Renders a SQL FROM clause from a base table or sub-select with its alias and a tree of
 * JoinClause values. toSql emits the base source, then each top-level join through the recursive
 * buildJoinClause. toString returns the same text, so the clause can be placed straight into SQL
 * built as a string.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

/**
 * The FROM clause of a static SQL view mapping: a table or sub-select with an alias, followed by join clauses.
 */
@AutoValue
public abstract class FromClause {

    public abstract TableOrSubSelect getTableOrSubSelect();

    public abstract String getAlias();

    public abstract ImmutableList<JoinClause> getJoinClauses();

    /**
     * Both create overloads copy the joins into an ImmutableList, which throws on a null element.
     * table and subSelect call the varargs form with no joins, which gives an empty list.
     */
    public static FromClause create(TableOrSubSelect tableOrSubSelect, String alias, JoinClause... joinClauses) {
        return create(tableOrSubSelect, alias, ImmutableList.copyOf(joinClauses));
    }

    public static FromClause create(TableOrSubSelect tableOrSubSelect, String alias,
            Iterable<JoinClause> joinClauses) {
        return new AutoValue_FromClause(tableOrSubSelect, alias, ImmutableList.copyOf(joinClauses));
    }

    public static FromClause table(String tableName, String alias) {
        return FromClause.create(TableOrSubSelect.table(tableName), alias);
    }

    public static FromClause subSelect(String subSelect, String alias) {
        return FromClause.create(TableOrSubSelect.subSelect(subSelect), alias);
    }

    public String toSql() {
        StringBuilder builder = new StringBuilder();

        builder.append(getTableOrSubSelect().toSql()).append(" ").append(getAlias());

        for (JoinClause jc : getJoinClauses()) {
            builder.append(buildJoinClause(jc));
        }

        return builder.toString();
    }

    public String toString() {
        return toSql();
    }

    /**
     * Builds one join with a leading space. For example, an inner join of table U aliased u on
     * t.id = u.id gives " inner join U u on (t.id = u.id)". Nested joins are placed before this
     * join's on, giving the form "U u  left join V v on (c2) on (c1)".
     */
    private static String buildJoinClause(JoinClause joinClause) {
        StringBuilder builder = new StringBuilder();
        builder.append(" ");
        switch (joinClause.getJoinType()) {
            case INNER_JOIN:
                builder.append("inner join");
                break;
            case LEFT_JOIN:
                builder.append("left join");
                break;
            case RIGHT_JOIN:
                builder.append("right join");
                break;
            // Reached only for a JoinType constant not listed above.
            default:
                throw new RuntimeException("Unsupported JoinType" + joinClause.getJoinType());
        }
        builder.append(" ");
        builder.append(joinClause.getTableOrSubSelect().toSql()).append(" ").append(joinClause.getAlias());

        for (JoinClause jc : joinClause.getJoinClauses()) {
            builder.append(" ");
            builder.append(buildJoinClause(jc));
        }
        
        builder.append(" on (").append(joinClause.getJoinCondition()).append(")");

        return builder.toString();
    }

	public boolean isSingleTable() {
		boolean isTable = false;
		if (this.getTableOrSubSelect().getType() == TableOrSubSelect.Type.TABLE) {
			isTable = true;
		}
		if (isTable && this.getJoinClauses().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}    
}
