package com.drarara.mdm.runtime.model.dbschema;

import java.math.BigInteger;

import javax.annotation.Nullable;

public interface IDBSequence {

	String getSequenceName();

	BigInteger getStartWith();

	BigInteger getIncrementBy();

	BigInteger getCurrentValue();

	boolean isOrdered();

	/**
	 * @return the cache size, or null for the database default.
	 */
	@Nullable
	BigInteger getCache();
}
