package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

/**
 * The kinds of SQL join supported in a FROM clause.
 */
public enum JoinType {
    /**
     * Any new value also needs a case in FromClause.buildJoinClause, which throws for unknown
     * types.
     */
    INNER_JOIN, LEFT_JOIN, RIGHT_JOIN
}
