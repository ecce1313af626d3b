package com.drarara.commons.sql;

/**
 * Makes one object from the current row of a result set.
 */
@FunctionalInterface
public interface ISQLRowMapper<T> {

    T mapRow(SQLResultSet rs);
}
