package com.drarara.mdm.runtime.model.logical;

/**
 * An argument of a SQL function declared in the model.
 */
public interface IFunctionArgument {

	String getName();

	boolean isMandatory();

	/**
	 * @return true when the argument takes any number of values.
	 */
	boolean isArray();
}
