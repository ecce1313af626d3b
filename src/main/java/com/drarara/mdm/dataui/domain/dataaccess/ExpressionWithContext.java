/*
 * Pairs a SemQL expression with the DataAccessContext it belongs to, as an immutable value
 * compared by content.
 */
package com.drarara.mdm.dataui.domain.dataaccess;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;

/**
 * A SemQL expression with its data access context.
 * 
 */
@AutoValue
public abstract class ExpressionWithContext {

	public abstract String getExpression();

	public abstract DataAccessContext getDataAccessContext();

	/**
	 * The concrete constructor throws NullPointerException if either argument is null.
	 */
	public static ExpressionWithContext create(String expression, DataAccessContext dataAccessContext) {
		return new AutoValue_ExpressionWithContext(expression, dataAccessContext);
	}
}
