package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

/**
 * The part of a complex attribute for one definition attribute of its complex type.
 */
public interface IComplexAtomicAttribute extends IColumnAttribute, IUniquelyNamed {

	IComplexAttribute getComplexAttribute();

	IDefinitionAttribute getDefinitionAttribute();

	/**
	 * @return the complex attribute name and the definition attribute name joined by a dot.
	 */
	String getQualifiedName();

	boolean isI18ned();

	boolean isMandatory();

	boolean isSearchable();
}
