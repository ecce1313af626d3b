/*
 * ModelElementBase subclass describing a SQL function: aggregate and procedure flags, optional
 * categories, description and schema strings, and an ordered list of FunctionArgument entries. The
 * accessors only read and write fields, and none of the getters carries jakarta @NotNull.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class SqlFunction extends ModelElementBase 
{

	/**
	 * aggregateFunction and procedure both start false and are set independently of each other.
	 */
	protected boolean aggregateFunction = false;

	/**
	 * Held as one String rather than as a collection.
	 */
	protected String categories;

	protected String description;

	protected boolean procedure = false;

	protected String schema;

	/**
	 * Starts empty, and the getter returns this same list, so the arguments keep the order in
	 * which callers add them.
	 */
	protected List<FunctionArgument> functionArguments = new ArrayList<>();

	public SqlFunction() {
	}

	public boolean isAggregateFunction() {
		return aggregateFunction;
	}

	public void setAggregateFunction(boolean aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

	@Nullable
	public String getCategories() {
		return categories;
	}

	public void setCategories( String categories) {
		this.categories = categories;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	public void setDescription( String description) {
		this.description = description;
	}

	public boolean isProcedure() {
		return procedure;
	}

	public void setProcedure(boolean procedure) {
		this.procedure = procedure;
	}

	@Nullable
	public String getSchema() {
		return schema;
	}

	public void setSchema( String schema) {
		this.schema = schema;
	}

	public List<FunctionArgument> getFunctionArguments() {
		return functionArguments;
	}

	public void setFunctionArguments(List<FunctionArgument> functionArguments) {
		this.functionArguments = functionArguments;
	}
}
