package com.drarara.commons.mda.validation;

/**
 * Validates the objects of a class as a whole.
 */
public class MdaObjectValidationTarget implements IValidationTarget {

	private final Class<?> mTargetClass;

	public MdaObjectValidationTarget(Class<?> pTargetClass) {
		mTargetClass = pTargetClass;
	}

	@Override
	public Class<?> getTargetClass() {
		return mTargetClass;
	}
}
