package com.drarara.platform.language.semql.parsing.bindvariable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bind variables by name, in the order they were added. Names match ignoring case; a later variable
 * of the same name replaces the earlier one.
 */
public class BindVariableProvider implements IBindVariableProvider {

	private final Map<String, ISemQLBindVariable> variables = new LinkedHashMap<>();

	public void add(final ISemQLBindVariable variable) {
		variables.put(variable.getName().toUpperCase(), variable);
	}

	public void addAll(final Collection<? extends ISemQLBindVariable> toAdd) {
		toAdd.forEach(this::add);
	}

	@Override
	public Collection<ISemQLBindVariable> getBindVariables() {
		return Collections.unmodifiableCollection(variables.values());
	}

	@Override
	public ISemQLBindVariable getBindVariable(final String name) {
		return name == null ? null : variables.get(name.toUpperCase());
	}
}
