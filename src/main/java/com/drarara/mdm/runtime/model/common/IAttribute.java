package com.drarara.mdm.runtime.model.common;

/**
 * An attribute of the model: an entity attribute, a complex type's definition attribute or a
 * built-in attribute.
 */
public interface IAttribute {

	String getName();
}
