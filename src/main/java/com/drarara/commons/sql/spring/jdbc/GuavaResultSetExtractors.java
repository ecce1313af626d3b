package com.drarara.commons.sql.spring.jdbc;

import com.google.common.collect.ImmutableSet;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * {@link ResultSetExtractor}s collecting the mapped rows into Guava immutable collections.
 */
public final class GuavaResultSetExtractors {

    private GuavaResultSetExtractors() {
    }

    /** The distinct mapped rows, in query order; null rows are refused by Guava. */
    public static <T> ResultSetExtractor<ImmutableSet<T>> immutableSetExtractor(RowMapper<T> rowMapper) {
        return rs -> {
            final ImmutableSet.Builder<T> builder = ImmutableSet.builder();
            int rowNum = 0;
            while (rs.next()) {
                builder.add(rowMapper.mapRow(rs, rowNum++));
            }
            return builder.build();
        };
    }
}
