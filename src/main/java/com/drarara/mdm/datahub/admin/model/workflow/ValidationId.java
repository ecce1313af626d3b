/*
 * Names one constraint by its ConstraintType plus a name string; both start null, and
 * UserTaskTransitionValidation holds one to point at that constraint.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * Details Ids of constraints
 */
public class ValidationId {

	protected ConstraintType constraintType ;
	protected String constraintName ;

	public ConstraintType getConstraintType() {
		return constraintType;
	}

	public String getConstraintName() {
		return constraintName;
	}

	public void setConstraintType(ConstraintType constraintType) {
		this.constraintType = constraintType;
	}

	public void setConstraintName(String constraintName) {
		this.constraintName = constraintName;
	}
	}
