/*
 * Names a connection and the transaction channel it uses.
 */
package com.drarara.platform.engine.core;

public interface IConnectionDefinition {
    String DEFAULT_CONNECTION_NAME="DEFCON";
    /**
     * Integer.MIN_VALUE as the channel value marks the autocommit channel.
     */
    int AUTOCOMMIT_TRANSACTION_CHANNEL = Integer.MIN_VALUE;
    String getName();
    int getTransactionChannel();

}
