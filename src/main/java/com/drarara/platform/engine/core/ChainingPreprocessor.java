/*
 * Runs a fixed, non-empty list of preprocessors in order, giving each one the SQL returned by the
 * previous one and the same execution context.
 */
package com.drarara.platform.engine.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * {@link SqlPreprocessor} chaining several preprocessors together in a pipeline.
 *
 */
public class ChainingPreprocessor implements SqlPreprocessor {

    private final ImmutableList<SqlPreprocessor> preprocessors;

    public ChainingPreprocessor(SqlPreprocessor first, SqlPreprocessor... rest) {
        // Lists.asList puts first ahead of rest, so this form always has at least one element.
        this(Lists.asList(first, rest));
    }

    public ChainingPreprocessor(List<SqlPreprocessor> preprocessors) {
        // An empty list is rejected with IllegalArgumentException.
        Preconditions.checkArgument(!preprocessors.isEmpty());
        // ImmutableList.copyOf snapshots the list and throws on null elements.
        this.preprocessors = ImmutableList.copyOf(preprocessors);
    }

    @Override
    public String preprocessSql(IExecutionContext executionContext, String originalSql) {
        String currentSql = originalSql;
        for (SqlPreprocessor sqlPreprocessor : preprocessors) {
            // Order matters: with A then B, B sees A's output, not the original SQL.
            currentSql = sqlPreprocessor.preprocessSql(executionContext, currentSql);
        }
        return currentSql;
    }
}
