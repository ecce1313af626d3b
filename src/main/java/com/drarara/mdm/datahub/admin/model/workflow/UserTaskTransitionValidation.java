/*
 * Ties one constraint, named by a ValidationId, to an entity by name, and marks it blocking or
 * not; blocking is false until set.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * A validation run on a user task transition for an entity
 */
public class UserTaskTransitionValidation {

	protected ValidationId validationId ;
	/**
	 * Only a String name, not an Entity reference like the one UserTask holds.
	 */
	protected String entityName ;
	protected boolean blocking ;

	public ValidationId getValidationId() {
		return validationId;
	}

	public void setValidationId(ValidationId validationId) {
		this.validationId = validationId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}
	}
