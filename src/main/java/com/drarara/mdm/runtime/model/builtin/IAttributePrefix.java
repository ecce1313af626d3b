package com.drarara.mdm.runtime.model.builtin;

/**
 * A prefix that built-in attributes put before the name of a model attribute.
 */
public interface IAttributePrefix {

	String getName();
}
