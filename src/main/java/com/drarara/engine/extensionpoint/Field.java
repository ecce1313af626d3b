package com.drarara.engine.extensionpoint;

/**
 * A plug-in input or output as its metadata declares it. The label is in the locale the metadata
 * was asked for.
 */
public class Field implements IField {

	private final String name;
	private final FieldType type;
	private final boolean mandatory;
	private final String label;

	public Field(String name, FieldType type, boolean mandatory, String label) {
		this.name = name;
		this.type = type;
		this.mandatory = mandatory;
		this.label = label;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public FieldType getType() {
		return type;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public String getLabel() {
		return label;
	}
}
