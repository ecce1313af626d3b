package com.drarara.commons.mda.validation;

/**
 * Validates one reference of the objects of a class: one they hold, or one through which other
 * objects reference them (their children for an ownership).
 */
public class MdaReferenceValidationTarget implements IValidationTarget {

	private final Class<?> mTargetClass;
	private final String mRefName;

	public MdaReferenceValidationTarget(Class<?> pTargetClass, String pRefName) {
		mTargetClass = pTargetClass;
		mRefName = pRefName;
	}

	public static MdaReferenceValidationTarget mdaReference(Class<?> pTargetClass, String pRefName) {
		return new MdaReferenceValidationTarget(pTargetClass, pRefName);
	}

	@Override
	public Class<?> getTargetClass() {
		return mTargetClass;
	}

	public String getRefName() {
		return mRefName;
	}
}
