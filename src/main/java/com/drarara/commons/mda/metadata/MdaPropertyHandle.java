package com.drarara.commons.mda.metadata;

/**
 * Names one property of a managed class without resolving it, for label lookups.
 */
public final class MdaPropertyHandle {

	private final Class<?> mManagedClass;
	private final String mPropertyName;

	private MdaPropertyHandle(Class<?> pManagedClass, String pPropertyName) {
		mManagedClass = pManagedClass;
		mPropertyName = pPropertyName;
	}

	public static MdaPropertyHandle create(Class<?> pManagedClass, String pPropertyName) {
		return new MdaPropertyHandle(pManagedClass, pPropertyName);
	}

	public Class<?> getManagedClass() {
		return mManagedClass;
	}

	public String getPropertyName() {
		return mPropertyName;
	}
}
