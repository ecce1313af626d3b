package com.drarara.mdm.runtime.model.builtin;

/**
 * A section of built-in columns shown in tables.
 */
public interface IBuiltInColumnSection {

	String getName();
}
