package com.drarara.mdm.runtime.model.logical;

/**
 * A reference from an entity (the from entity, holding the foreign attribute) to another (the to entity).
 */
public interface IReference extends IUniquelyNamed {

	IForeignAttribute getForeignAttribute();

	IEntity getFromEntity();

	String getFromRoleName();

	String getName();

	IEntity getToEntity();

	String getToRoleName();

	boolean isMandatory();

	IDTDataValidation.IntegrationJobValidationConfig getValidationIntegrationJobConfig();

	String getPhysicalName();

	DeletePropagationType getDeletePropagation();

	SplitDuplicatePropagationType getSplitDuplicatePropagation();
}
