package com.drarara.engine.extensionpoint;

public interface IRowValidatorDef {

	String getName();

	String getProviderName();

	/**
	 * True when one instance may validate batches from several threads at once.
	 */
	boolean isThreadSafe();
}
