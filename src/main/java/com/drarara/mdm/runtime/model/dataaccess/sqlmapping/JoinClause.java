/*
 * Describes one SQL join: its kind, the table or sub-select joined, an alias, the ON condition and
 * further joins nested inside it. FromClause renders the nested joins recursively before this
 * join's ON. Every factory copies the nested joins into an ImmutableList, so the tree cannot
 * change after creation. innerJoin and leftJoin fix the join type and pass through to the varargs
 * create.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

@AutoValue
public abstract class JoinClause {

    public abstract JoinType getJoinType();

    public abstract TableOrSubSelect getTableOrSubSelect();

    public abstract String getAlias();
    
    public abstract String getJoinCondition();
    
    public abstract ImmutableList<JoinClause> getJoinClauses();
    
    /**
     * Accepts any Iterable, for example a List built up in a loop.
     */
    public static JoinClause create(JoinType joinType, TableOrSubSelect tableOrSubSelect, String alias, String joinCondition, Iterable<JoinClause> joinClauses) {
        return new AutoValue_JoinClause(joinType, tableOrSubSelect, alias, joinCondition, ImmutableList.copyOf(joinClauses));
    }

    public static JoinClause create(JoinType joinType, TableOrSubSelect tableOrSubSelect, String alias, String joinCondition, JoinClause... joinClauses) {
        return new AutoValue_JoinClause(joinType, tableOrSubSelect, alias, joinCondition, ImmutableList.copyOf(joinClauses));
    }

    public static JoinClause innerJoin(TableOrSubSelect tableOrSubSelect, String alias, String joinCondition, JoinClause... joinClauses) {
        return JoinClause.create(JoinType.INNER_JOIN, tableOrSubSelect, alias, joinCondition, joinClauses);
    }

    public static JoinClause leftJoin(TableOrSubSelect tableOrSubSelect, String alias, String joinCondition, JoinClause... joinClauses) {
        return JoinClause.create(JoinType.LEFT_JOIN, tableOrSubSelect, alias, joinCondition, joinClauses);
    }
}
