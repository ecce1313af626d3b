package com.drarara.commons.mda.metadata;

/**
 * A named value type of a meta model: the Java class of the values and their maximum length (0
 * when the type has no length).
 */
public class TypeDef {

	private final String mName;
	private final Class<?> mJavaClass;
	private final int mLength;

	TypeDef(String pName, Class<?> pJavaClass, int pLength) {
		mName = pName;
		mJavaClass = pJavaClass;
		mLength = pLength;
	}

	public String getName() {
		return mName;
	}

	public Class<?> getJavaClass() {
		return mJavaClass;
	}

	public int getLength() {
		return mLength;
	}

	@Override
	public String toString() {
		return mName;
	}
}
