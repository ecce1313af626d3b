package com.drarara.mdm.runtime.model.logical;

/**
 * A SemQL expression of an enricher and the attribute it sets.
 */
public interface ISemQLEnricherExpression {

	String getAttributeName();

	String getExpression();
}
