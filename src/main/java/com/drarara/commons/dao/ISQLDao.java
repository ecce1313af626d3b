package com.drarara.commons.dao;

import java.sql.Connection;
import java.util.List;

/**
 * Reads and writes mapped objects on a JDBC connection; the caller owns the transaction.
 */
public interface ISQLDao {

    <T> List<T> getObjects(Connection connection, Class<T> type, DAOQuery query);

    /**
     * @return the only matching object, or null when none matches
     * @throws IllegalStateException when several objects match
     */
    <T> T getObject(Connection connection, Class<T> type, DAOQuery query);

    <T> T getObject(Connection connection, Class<T> type, IFilterDefinition filter);

    long countObjects(Connection connection, Class<?> type, IFilterDefinition filter);

    void insert(Connection connection, Object object);

    /** Updates the object's row, found by its primary key; returns the number of rows updated. */
    int update(Connection connection, Object object);

    /**
     * Updates the object's row only when it also matches the condition (an optimistic lock on a
     * revision, for example); returns the number of rows updated.
     */
    int update(Connection connection, Object object, IFilterDefinition condition);
}
