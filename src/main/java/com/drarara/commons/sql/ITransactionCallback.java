package com.drarara.commons.sql;

import java.sql.Connection;

/**
 * Work done on one connection in one transaction; see {@link SQLUtils}.
 */
@FunctionalInterface
public interface ITransactionCallback<T> {

    T doInTransaction(Connection connection);
}
