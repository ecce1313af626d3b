package com.drarara.mdm.runtime.model.logical;

/**
 * A SemQL condition that every record of an entity must meet.
 */
public interface ICheckConstraint extends IUniquelyNamed {

	String getName();

	IEntity getDeclaringEntity();

	String getCondition();

	IDTDataValidation.IntegrationJobValidationConfig getValidationIntegrationJobConfig();
}
