package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * An argument of the database procedure called by an automation, with the SemQL expression that
 * gives its value.
 */
public class ProcedureArgument {
	protected String name;
	protected String expression;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
