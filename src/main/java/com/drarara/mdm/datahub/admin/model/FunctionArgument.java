package com.drarara.mdm.datahub.admin.model;

/**
 * An argument of a SQL function or procedure, in the order of the function's argument list.
 */
public class FunctionArgument extends ModelElementBase {
	protected boolean mandatory = false;
	protected boolean array = false;
	protected int position;

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	/**
	 * The 0-based position of the argument in the function's argument list.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
