/*
 * Holds one attribute prefix name; the registry indexes prefixes by getName and reserves each
 * prefix followed by "*" as a logical name.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;

public class AttributePrefix implements IAttributePrefix{

	private String mName;
	
	public AttributePrefix(String pName) {
		mName = pName;
		
	}

	@Override
	public String getName() {
		return mName;
	}
	@Override
	public String toString() {
		return "AttributePrefix [mName=" + mName + "]";
	}

	
}
