package com.drarara.commons.mda.metadata;

/**
 * One value of an enumerated type, with its label in a given locale.
 */
public class EnumValDef {

	private final Enum<?> mValue;
	private final String mLabel;

	public EnumValDef(Enum<?> pValue, String pLabel) {
		mValue = pValue;
		mLabel = pLabel;
	}

	public Enum<?> getValue() {
		return mValue;
	}

	public String getLabel() {
		return mLabel;
	}

	@Override
	public String toString() {
		return mLabel;
	}
}
