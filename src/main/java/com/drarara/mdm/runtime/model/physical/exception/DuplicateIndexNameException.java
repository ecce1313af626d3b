/*
 * Unchecked error for an index name that appears more than once in a model.
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class DuplicateIndexNameException extends RuntimeException {

	public DuplicateIndexNameException(String pIndexName) {
		super("Index name [" + pIndexName + "] is used multiple times");
	}
}
