/*
 * Pairs an attribute name with an expression string. Both getters carry jakarta @NotNull, so a
 * validator rejects an instance where either value was never set, while the setters store values
 * without checks.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class SemQLEnricherExpression 
{

	protected String attributeName;

	protected String expression;

	public SemQLEnricherExpression() {
	}

	@NotNull
	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName( @Nonnull String attributeName) {
		this.attributeName = attributeName;
	}

	@NotNull
	public String getExpression() {
		return expression;
	}

	public void setExpression( @Nonnull String expression) {
		this.expression = expression;
	}
}
