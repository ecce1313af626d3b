package com.drarara.platform.language.semql.parsing.bindvariable;

import java.util.Collection;

/** The bind variables that an expression may use. */
public interface IBindVariableProvider {

	Collection<ISemQLBindVariable> getBindVariables();

	/** @return the variable with that name, or null */
	ISemQLBindVariable getBindVariable(String name);

	default boolean hasBindVariable(final String name) {
		return getBindVariable(name) != null;
	}
}
