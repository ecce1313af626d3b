package com.drarara.mdm.runtime.model.semql.functions;

/**
 * Builtin SemQL Functions Names
 *
 *
 */
public class BuiltinFunctionNames {

	// Aggregate Functions
	/** COUNT function name. */
	public static final String COUNT = "COUNT";
	/** DISTINCT_COUNT function name. */
	public static final String DISTINCT_COUNT = "DISTINCT_COUNT";

	// Scalar Functions
	/** LENGTH function name. */
	public static final String LENGTH = "LENGTH";
	/** COALESCE function name. */
	public static final String COALESCE = "COALESCE";

	/**
	 * Holds only function-name constants, so no instance is ever needed.
	 */
	private BuiltinFunctionNames() {
		// prevent instantiation
	}
}
