/*
 * A column-backed attribute of a complex type; IComplexAtomicAttribute pairs one of these with a
 * complex attribute of an entity to give that entity one of its columns.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

/**
 * An attribute of a complex type.
 */
public interface IDefinitionAttribute extends IColumnAttribute, IUniquelyNamed {

	IComplexType getComplexType();

	boolean isI18ned();

	boolean isSearchable();

	boolean isMandatory();

	String getPhysicalName();

	LogicalDataType getLogicalType();

}
