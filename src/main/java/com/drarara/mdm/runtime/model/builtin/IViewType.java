package com.drarara.mdm.runtime.model.builtin;

/**
 * A type of the views generated for an entity.
 */
public interface IViewType {

	String getName();
}
