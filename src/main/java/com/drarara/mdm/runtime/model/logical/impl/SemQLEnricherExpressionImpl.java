/*
 * Pairs an attribute name with the SemQL expression that enriches it. toString shows them as an
 * assignment, so attribute Score with expression A + B gives "Score := A + B".
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;

import java.io.Serializable;

public class SemQLEnricherExpressionImpl implements ISemQLEnricherExpression, Serializable {

	private final String attributeName;
	private final String expression;

	public SemQLEnricherExpressionImpl(String pAttributeName, String pExpression) {
		this.attributeName = pAttributeName;
		this.expression = pExpression;
	}

	@Override
	public String getAttributeName() {
		return attributeName;
	}

	@Override
	public String getExpression() {
		return expression;
	}

	@Override
	public String toString() {
		return attributeName + " := " + expression;
	}
}
