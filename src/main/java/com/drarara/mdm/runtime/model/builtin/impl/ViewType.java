package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IViewType;

/**
 * Holds a view type name, which is also its lookup key in the registry.
 */
public class ViewType implements IViewType {

	private final String mName;

	public ViewType(String pName) {
		mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return "ViewType [mName=" + mName + "]";
	}
}
