/*
 * Holds the description of one SQL function or procedure: its name, its aggregate and procedure
 * flags, and a category set parsed from a comma-separated string in the constructor. The ordered
 * argument list starts empty and grows through addFunctionArgument after construction. Both
 * collections are returned directly by their getters, so callers see later additions. The unique
 * name is the plain name, and the prefixed form puts "SqlFunction." in front of it.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.IFunctionArgument;
import com.drarara.mdm.runtime.model.logical.ISqlFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation du contrat {@link ISqlFunction}.
 */
public class SqlFunctionImpl implements ISqlFunction {
	private String name;
	private boolean aggregateFunction;
	private boolean procedure;
	private List<IFunctionArgument> arguments = new ArrayList<>();
	private Set<String> categories = new HashSet<>();

	public SqlFunctionImpl(String name, String categories, boolean aggregateFunction, boolean procedure) {
		super();
		this.name = name;
		this.aggregateFunction = aggregateFunction;
		this.procedure = procedure;
		// Les catégories sont fournies sous forme de liste séparée par des virgules
		if (StringUtils.hasText(categories)) {
			// Splits on commas without trimming, so "a, b" gives the distinct categories "a" and "
			// b"; a repeated category is kept once because the set drops duplicates.
			for (String catname : categories.split(",")) {
				this.categories.add(catname);
			}
		}
	}

	public void addFunctionArgument(String name, boolean mandatory, boolean array) {
		// Arguments keep their call order, which is the order getFunctionArguments returns them
		// in.
		this.arguments.add(new FunctionArgumentImpl(name, mandatory, array));
	}

	@Override
	public Collection<String> getCategories() {
		return this.categories;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean isAggregateFunction() {
		return this.aggregateFunction;
	}

	@Override
	public boolean isProcedure() {
		return this.procedure;
	}

	@Override
	public List<IFunctionArgument> getFunctionArguments() {
		return this.arguments;
	}

		@Override
	public String getUniqueName() {
		return this.getName();
	}

	
	@Override
	public String getPrefixedUniqueName() {
		// For a function named "SUM" this gives "SqlFunction.SUM".
		return "SqlFunction."+this.getUniqueName();
	}

}
