/*
 * Holds one built-in section name, which the registry uses as the key of its indexed section list
 * to skip duplicates.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInSection;

public class BuiltInSection implements IBuiltInSection{

	private String mName;
	
	public BuiltInSection(String pName) {
		mName = pName;
		
	}

	@Override
	public String getName() {
		return mName;
	}
	@Override
	public String toString() {
		return "BuiltInSection [mName=" + mName + "]";
	}

}
