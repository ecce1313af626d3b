/*
 * Immutable description of one function argument: its name, whether it must be given and whether
 * it takes an array, all fixed by the constructor and read back through the interface getters.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IFunctionArgument;

import java.io.Serializable;

public class FunctionArgumentImpl implements IFunctionArgument, Serializable {

	private final String name;
	private final boolean mandatory;
	private final boolean array;

	public FunctionArgumentImpl(String pName, boolean pMandatory, boolean pArray) {
		this.name = pName;
		this.mandatory = pMandatory;
		this.array = pArray;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public boolean isArray() {
		return array;
	}
}
