package com.drarara.mdm.runtime.model.logical;

/**
 * The attribute of an entity that holds the id of the record referenced through a reference.
 */
public interface IForeignAttribute extends IEntityAttribute {

	IReference getReference();

	IEntity getDeclaringEntity();

	String getName();

	IPKAttribute getReferencedPKAttribute();

	boolean isSearchable();

	String getToRolePhysicalName();

	IEntity getToEntity();
}
