package com.drarara.platform.language.semql.parsing.functions;

/** A declared argument of a function. */
public interface IArgument {

	IFunction getFunction();

	String getName();

	boolean isOptional();

	/** @return true when the argument takes any number of values (the last argument only) */
	boolean isVarArray();
}
