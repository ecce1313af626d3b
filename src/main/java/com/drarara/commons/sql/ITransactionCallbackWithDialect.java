package com.drarara.commons.sql;

import com.drarara.commons.sql.meta.SQLDialect;

import java.sql.Connection;

/**
 * Work done in one transaction, given the dialect of the connection's database.
 */
@FunctionalInterface
public interface ITransactionCallbackWithDialect<T> {

    T doInTransaction(Connection connection, SQLDialect dialect);
}
