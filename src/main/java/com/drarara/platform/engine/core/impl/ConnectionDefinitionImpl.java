package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IConnectionDefinition;

/**
 * A connection named by its data source ("DEFCON" for the job's default one) and the transaction
 * channel it runs on.
 */
public class ConnectionDefinitionImpl implements IConnectionDefinition {

	private final String name;

	private final int transactionChannel;

	public ConnectionDefinitionImpl(String name, int transactionChannel) {
		this.name = name;
		this.transactionChannel = transactionChannel;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getTransactionChannel() {
		return transactionChannel;
	}
}
