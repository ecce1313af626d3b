package com.drarara.mdm.runtime.model.builtin;

/**
 * A type of the tables generated for an entity.
 */
public interface ITableType {

	String getName();
}
