package com.drarara.commons.sql;

import java.sql.Connection;

/**
 * Work done in one transaction that may ask for it to be rolled back through its {@link TxStatus}.
 */
@FunctionalInterface
public interface ITransactionCallbackWithStatus<T> {

    T doInTransaction(Connection connection, TxStatus status);
}
