package com.drarara.mdm.runtime.model.builtin;

/**
 * A section of built-in attributes shown in forms.
 */
public interface IBuiltInSection {

	String getName();
}
