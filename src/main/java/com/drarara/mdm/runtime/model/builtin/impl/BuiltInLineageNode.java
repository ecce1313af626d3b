/*
 * Holds one built-in lineage node name; the registry indexes nodes by getName and also reserves
 * each name as a logical name.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;

public class BuiltInLineageNode implements IBuiltInLineageNode{

	private String mName;
	
	public BuiltInLineageNode(String pName) {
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
