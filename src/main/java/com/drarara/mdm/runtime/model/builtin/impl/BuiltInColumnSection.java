/*
 * Holds one built-in column section name; the registry keys its indexed list by getName and adds
 * one entry per distinct name.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnSection;

public class BuiltInColumnSection implements IBuiltInColumnSection{

	private String mName;
	
	public BuiltInColumnSection(String pName) {
		mName = pName;
		
	}

	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public String toString() {
		return "BuiltInColumnSection [mName=" + mName + "]";
	}

}
