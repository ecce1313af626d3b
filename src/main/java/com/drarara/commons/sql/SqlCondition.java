package com.drarara.commons.sql;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * An SQL condition (the text of a where clause), combined with others without losing precedence.
 */
public final class SqlCondition {

    private final String condition;

    private SqlCondition(String condition) {
        this.condition = condition;
    }

    /** Null for a null or blank text. */
    @Nullable
    public static SqlCondition fromNullable(@Nullable String condition) {
        return condition == null || condition.trim().isEmpty() ? null : new SqlCondition(condition);
    }

    /**
     * The conjunction of the non-null conditions, each in parentheses; the only one as it is; null
     * when there is none.
     */
    @Nullable
    public static SqlCondition and(@Nullable SqlCondition... conditions) {
        final List<SqlCondition> present = new ArrayList<>();
        for (SqlCondition condition : conditions) {
            if (condition != null) {
                present.add(condition);
            }
        }
        if (present.isEmpty()) {
            return null;
        }
        if (present.size() == 1) {
            return present.get(0);
        }
        final StringBuilder text = new StringBuilder();
        for (SqlCondition condition : present) {
            if (text.length() > 0) {
                text.append("\nand ");
            }
            text.append('(').append(condition.condition).append(')');
        }
        return new SqlCondition(text.toString());
    }

    public String getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return condition;
    }
}
