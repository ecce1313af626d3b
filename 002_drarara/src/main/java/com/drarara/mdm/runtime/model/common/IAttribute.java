package com.drarara.mdm.runtime.model.common;

import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

/**
 * An attribute of the model: an entity attribute, a complex type's definition attribute or a
 * built-in attribute.
 */
public interface IAttribute extends IUniquelyNamed {

	String getName();
}
