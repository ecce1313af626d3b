package com.drarara.mdm.runtime.model.logical;

/**
 * A validation of the records of an entity, identified by its constraint type and name.
 */
public interface IDataValidation {

	IEntity getEntity();

	String getConstraintType();

	String getConstraintName();
}
