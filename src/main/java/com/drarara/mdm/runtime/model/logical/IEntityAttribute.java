package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IAttribute;

/**
 * An attribute declared by an entity.
 */
public interface IEntityAttribute extends IAttribute, IUniquelyNamed {

	IEntity getDeclaringEntity();

	boolean isSearchable();
}
