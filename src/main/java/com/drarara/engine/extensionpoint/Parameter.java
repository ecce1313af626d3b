package com.drarara.engine.extensionpoint;

/**
 * A plug-in parameter, given once to setUp.
 */
public class Parameter extends Field {

	public Parameter(String name, FieldType type, boolean mandatory, String label) {
		super(name, type, mandatory, label);
	}
}
