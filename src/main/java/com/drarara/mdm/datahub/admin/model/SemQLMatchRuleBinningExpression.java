/*
 * Wraps a single expression string; the getter's jakarta @NotNull lets a validator reject an
 * instance whose expression was never set.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class SemQLMatchRuleBinningExpression 
{

	protected String expression;

	public SemQLMatchRuleBinningExpression() {
	}

	@NotNull
	public String getExpression() {
		return expression;
	}

	public void setExpression( @Nonnull String expression) {
		this.expression = expression;
	}
}
