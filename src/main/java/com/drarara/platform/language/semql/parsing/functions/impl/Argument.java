/*
 * Holds an argument's owning function, its name, and its optional and var-array flags, none of
 * which change after construction. Function.addArgument creates these and passes itself as the
 * owner, so each argument points back to the function that declared it.
 */
package com.drarara.platform.language.semql.parsing.functions.impl;

import com.drarara.platform.language.semql.parsing.functions.IArgument;
import com.drarara.platform.language.semql.parsing.functions.IFunction;

class Argument implements IArgument {

	private final IFunction function;
	private final String name;
	private final boolean optional;
	private final boolean varArray;

	/**
	 * Package-private, so code outside this package gets instances from Function.addArgument.
	 */
	Argument(final IFunction function, final String name, final boolean optional, final boolean varArray) {
		this.function = function;
		this.name = name;
		this.optional = optional;
		this.varArray = varArray;
	}

	@Override
	public IFunction getFunction() {
		return function;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOptional() {
		return optional;
	}

	@Override
	public boolean isVarArray() {
		return varArray;
	}
}
