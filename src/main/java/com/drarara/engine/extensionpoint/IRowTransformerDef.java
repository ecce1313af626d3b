package com.drarara.engine.extensionpoint;

public interface IRowTransformerDef {

	String getName();

	String getProviderName();

	/**
	 * True when one instance may transform batches from several threads at once.
	 */
	boolean isThreadSafe();
}
