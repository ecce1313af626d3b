package com.drarara.mdm.runtime.model.builtin;

/**
 * A built-in navigation of the lineage between the records of an entity's views.
 */
public interface IBuiltInLineageNode {

	String getName();
}
