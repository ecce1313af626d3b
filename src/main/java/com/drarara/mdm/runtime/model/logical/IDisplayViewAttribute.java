package com.drarara.mdm.runtime.model.logical;

/**
 * An attribute displayed by a view of the model (a form or table attribute): a SemQL expression on
 * an entity, labelled from that expression unless the model gives it a label of its own.
 */
public interface IDisplayViewAttribute {

	String getEntityName();

	String getSemQLExpression();

	/**
	 * @return true when the label and description come from the model's label provider rather than
	 *         from the expression
	 */
	boolean isUseCustomLabel();
}
